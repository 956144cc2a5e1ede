// Stand-in (stubs/): the interface of the player's shared library com.renmeren.remotecontrol, which can't be had.
package com.renmeren.remotecontrol;

parcelable RoseAudioItem;
