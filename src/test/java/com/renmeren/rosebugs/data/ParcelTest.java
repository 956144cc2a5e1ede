/*
 * Round-trips objects through a Parcel and checks that their fields read back the same. again()
 * writes an item, rewinds the parcel and rebuilds the item with the class's CREATOR; json() builds
 * each input with Gson, as network answers are parsed. It covers a mode item wrapping an album
 * list, an MV with nested rights, a member track with a free-form data object and a user pick with
 * playlists.
 */
package com.renmeren.rosebugs.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.renmeren.rosebugs.network.rosemember.RoseMemberTrackItem;
import com.renmeren.rosebugs.network.rosemember.UserPickData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** What screens and services hand each other in intents and bundles comes back whole. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {
    private static <T extends Parcelable> T again(T item, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Without rewinding to 0, createFromParcel would start reading at the end of what was
        // written.
        parcel.setDataPosition(0);
        T back = creator.createFromParcel(parcel);
        // The parcel is recycled only after the copy is built, since the copy is read from it.
        parcel.recycle();
        return back;
    }

    private static <T> T json(String text, Class<T> type) {
        return new Gson().fromJson(text, type);
    }

    @Test
    public void entriesKeepTheirKindContentRightsAndLength() {
        // A BugsModeItem built from an album list answer must keep both its ALBUM type and the
        // list's titles.
        BugsModeItem albums = again(new BugsModeItem(json("{\"list\": [{\"album_id\": \"1001\", \"title\": \"Quiet Tides\"}]}",
                com.renmeren.rosebugs.network.data.BugsAlbumListData.class)), BugsModeItem.CREATOR);
        assertEquals(BugsModeItem.TYPE.ALBUM, albums.getModelType());
        assertEquals("Quiet Tides", albums.getAlbum().getList().get(0).getTitle());

        BugsMvData mv = again(json("{\"mv_id\": \"5001\", \"rights\": {\"streaming\": {\"service_yn\": true}}}", BugsMvData.class), BugsMvData.CREATOR);
        assertTrue(mv.getRights().getStreaming().isService_yn());

        // duration 240 and the nested data object both have to survive the parcel.
        RoseMemberTrackItem track = json("{\"duration\": 240, \"data\": {\"track_id\": \"3011\"}}", RoseMemberTrackItem.class);
        track = again(track, RoseMemberTrackItem.CREATOR);
        assertEquals(240, track.getDuration());
        // After the round trip data reads as a Map keyed by the JSON names, here track_id with
        // "3011".
        assertEquals("3011", ((Map<?, ?>) track.getData()).get("track_id"));

        // The nested playlists list comes back with its entries, so the first title is still
        // "Mine".
        UserPickData pick = again(json("{\"playlists\": [{\"title\": \"Mine\"}]}", UserPickData.class), UserPickData.CREATOR);
        assertEquals("Mine", pick.getPlaylists().get(0).getTitle());
    }
}
