/*
 * Stream reply: Gson maps the "result" key to the nested StreamData, whose fields come from the
 * keys of the same names.
 */
package com.renmeren.rosebugs.network.data;

import java.util.ArrayList;

public class BugsStreamData extends BugsNetworkStatus {
    StreamData result;

    public StreamData getResult() {
        return result;
    }


    public class StreamData {
        String url;
        String bitrate;
        ArrayList<String> streaming_bitrate;
        /**
         * Is false when the key is absent, because Gson leaves the primitive at its default.
         * streaming_bitrate keeps its values as the strings sent.
         */
        boolean full_yn;
        String state_message;


        public String getUrl() {
            return url;
        }

        public String getBitrate() {
            return bitrate;
        }

        public ArrayList<String> getStreaming_bitrate() {
            return streaming_bitrate;
        }

        public boolean isFull_yn() {
            return full_yn;
        }

        public String getState_message() {
            return state_message;
        }
    }
}
