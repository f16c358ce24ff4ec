/*
 * Response model for a list of messages: the payload d holds a data list of MessageInfo entries.
 * MessageInfo can also be turned into a JSON string and parsed back with Gson on its own, apart
 * from any response.
 */
package com.lorvinex.taogg.entity;

import com.google.gson.Gson;
import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

public class MessageListData extends BaseEntity {


    public D d;
    public static class D{
        public List<MessageInfo> data;
    }
    /**
     * Gson's default mapping uses these field names as JSON keys. Renaming one changes what tojson
     * writes, and a string written before the rename no longer fills that field in toMessageInfo.
     */
    public static class MessageInfo{
        public String icon;
        public String title;
        public String summary;
        public String module_name;
        public int state;
        public String date;
        public String link;

        /**
         * A null message gives an empty string, never null.
         */
        public static String tojson(MessageInfo messageInfo) {

            String messageJson = "";
            if (messageInfo == null) {
                return messageJson;
            }

            Gson gson = new Gson();
            messageJson = gson.toJson(messageInfo);
            return messageJson;
        }
        /**
         * Returns null when the text does not parse into this shape; the exception is printed and
         * swallowed instead of thrown.
         */
        public static MessageInfo toMessageInfo(String messageJson) {

            Gson gson = new Gson();
            MessageInfo messageInfo = null;
            try {

                messageInfo = gson.fromJson(messageJson,MessageInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return messageInfo;
        }

        @Override
        public String toString() {
            return "MessageInfo{" +
                    "icon='" + icon + '\'' +
                    ", title='" + title + '\'' +
                    ", summary='" + summary + '\'' +
                    ", module_name='" + module_name + '\'' +
                    ", state=" + state +
                    ", date='" + date + '\'' +
                    ", link='" + link + '\'' +
                    '}';
        }
    }
}
