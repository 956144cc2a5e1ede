package com.renmeren.rosebugs.data;

parcelable BugsTrackData;
