/*
 * Mirrors a chat-list answer and also serves as the in-memory message while one is being sent. The
 * server groups messages under a formatted_time heading, and each message fills the text, voice or
 * picture fields its type calls for. Three transient fields hold local sending state: whether an
 * upload runs, whether it failed, and the local file being sent. Serializers that honour the
 * modifier leave these out.
 */
package com.mobile.tcsm.jsonbean;

import java.io.File;

/**
 * A chat list answer: data holds groups of messages, each with the time shown above it.
 * has_more "0" means no older messages remain.
 */
public class ChatData {
    public String result;
    /**
     * Kept as a string, so compare it with "0" rather than parsing it.
     */
    public String has_more;
    public DataActivity[] data;

    /**
     * One time group: every chat entry listed under the same formatted_time heading.
     */
    public class DataActivity {
        public String formatted_time;
        public ChatContent[] chat;

        /**
         * One message. type "1" is text, "2" voice (content holds the audio URL), "3" a picture.
         */
        public class ChatContent {
            public String chat_id;
            public String content;
            public String create_time;
            /**
             * Set for voice messages and kept as the string the server sends.
             */
            public String duration;
            public String image_id;
            public String image_url;
            public String original_image_url;
            public String sender_id;
            public String sender_name;
            public String receiver_id;
            public String community_id;
            public String type;
            /**
             * Numeric companion of type; nothing in these classes keeps the two in step.
             */
            public int type_id;
            public String group_time;
            public String unRead;
            // Local sending state, not part of the JSON.
            private transient boolean uploading;
            /**
             * Starts false. Nothing here ties it to uploading, so a caller marking a failure must
             * clear uploading itself.
             */
            private transient boolean failed;
            /**
             * The local file behind a message being sent; it stays null for messages read from the
             * server unless set.
             */
            private transient File file;

            public String getChat_id() {
                return chat_id;
            }

            public void setChat_id(String chat_id) {
                this.chat_id = chat_id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public void setSender_id(String sender_id) {
                this.sender_id = sender_id;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getGroup_time() {
                return group_time;
            }

            public void setGroup_time(String group_time) {
                this.group_time = group_time;
            }

            public void setUnRead(String unRead) {
                this.unRead = unRead;
            }

            public boolean isUploading() {
                return uploading;
            }

            public void setUploading(boolean uploading) {
                this.uploading = uploading;
            }

            public boolean isFailed() {
                return failed;
            }

            public void setFailed(boolean failed) {
                this.failed = failed;
            }

            public File getFile() {
                return file;
            }

            public void setFile(File file) {
                this.file = file;
            }

            /**
             * Shows only the identifying fields, leaving out URLs, names, duration and the local
             * sending state.
             */
            @Override
            public String toString() {
                return "ChatContent[chat_id=" + chat_id + ", type=" + type + ", sender_id="
                        + sender_id + ", create_time=" + create_time + ", content=" + content + "]";
            }
        }

        public ChatContent[] getChat() {
            return chat;
        }

        public String getFormatted_time() {
            return formatted_time;
        }
    }

    public String getResult() {
        return result;
    }

    public DataActivity[] getData() {
        return data;
    }

    public String getHas_more() {
        return has_more;
    }
}
