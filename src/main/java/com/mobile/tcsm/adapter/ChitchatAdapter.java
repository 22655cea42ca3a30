/*
 * Shows a chat conversation and sends the user's own outgoing messages. Each notifyDataSetChanged
 * redraws the rows and also scans the list for messages flagged uploading, dispatching each one
 * once through the host BaseActivity's exeRequest. The background step posts text, voice or image
 * (the image uploaded first) to the endpoint for the chat type. The post step records the server
 * chat_id, stores successful messages in the local database and broadcasts the outcome with the
 * message's position. Rows split into a left layout for others and a right layout for the user,
 * and a shared static MediaPlayer plays voice messages one at a time.
 */
package com.mobile.tcsm.adapter;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.elrario.chat.manager.EmojiManager;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dbbean.MyChat;
import com.mobile.tcsm.jsonbean.ChatData.DataActivity.ChatContent;
import com.mobile.tcsm.jsonbean.Image;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.businessmess.ChitchatActivity;
import com.mobile.tcsm.utils.Tool;
import com.mobile.tcsm.utils.UtilApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 聊天消息列表。显示文字/语音/图片消息，并发送isUploading的消息：
 * 发送结束后以广播"ChitchatActivity"(flag=1)告知结果
 */
public class ChitchatAdapter extends BaseAdapter {
    /**
     * Request id passed to exeRequest for sends.
     */
    private static final int ID_SEND = 1;
    /**
     * Shared by all instances of this adapter; playing holds the source this instance last
     * started.
     */
    public static MediaPlayer player;
    private String playing;

    private BaseActivity context;
    private ArrayList<ChatContent> list;
    private int chatType;
    private String receiverId;
    private int maxWidth;
    /**
     * Messages whose send is in flight, compared by identity so that two equal-looking messages
     * are tracked separately.
     */
    private Set<ChatContent> sending = Collections.newSetFromMap(new IdentityHashMap<ChatContent, Boolean>());

    public ChitchatAdapter(BaseActivity context, ArrayList<ChatContent> list, int chatType,
            String receiverId, int screenWidth) {
        this.context = context;
        this.list = list;
        this.chatType = chatType;
        this.receiverId = receiverId;
        // Text bubbles are capped at two thirds of the screen, e.g. 720 px on a 1080 px wide
        // screen.
        this.maxWidth = screenWidth * 2 / 3;
    }

    /** 每次刷新时把待发送的消息交出去发送 */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (ChatContent c : list) {
            // add returns false for a message already in flight, so repeated refreshes send it
            // only once; after onPostExecute removes it, a message still flagged uploading is
            // dispatched again on the next refresh.
            if (c.isUploading() && sending.add(c)) {
                context.exeRequest(ID_SEND, c, interactive);
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isMine(ChatContent c) {
        // A message counts as the user's own only when its sender_id equals the logged-in user id;
        // a null sender goes to the left side.
        return c.sender_id != null && c.sender_id.equals(MyApplication.getInstance().getUser_id());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chitchat_item, parent, false);
            // The ViewHolder is read back from the view's tag below, so constructing it is enough
            // here.
            new ViewHolder(convertView);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        final ChatContent c = list.get(position);
        boolean mine = isMine(c);

        TextView time = (TextView) vh.getView(R.id.tv_group_time);
        // The time header shows on the first row and wherever group_time differs from the previous
        // row's, e.g. three rows sharing one group_time show it only above the first.
        boolean newGroup = position == 0 || c.group_time == null
                || !c.group_time.equals(list.get(position - 1).group_time);
        time.setVisibility(newGroup && !Tool.isEmpty(c.group_time) ? View.VISIBLE : View.GONE);
        time.setText(c.group_time);

        vh.getView(R.id.ll_left).setVisibility(mine ? View.GONE : View.VISIBLE);
        vh.getView(R.id.ll_right).setVisibility(mine ? View.VISIBLE : View.GONE);
        TextView content = (TextView) vh.getView(mine ? R.id.tv_right_content : R.id.tv_left_content);
        ImageView pic = (ImageView) vh.getView(mine ? R.id.iv_right_pic : R.id.iv_left_pic);
        // Applied on every bind because a recycled view may come from the other side.
        content.setMaxWidth(maxWidth);

        if (mine) {
            // The spinner follows the uploading flag and the failed label follows the failed flag.
            vh.getView(R.id.pb_right_sending).setVisibility(c.isUploading() ? View.VISIBLE : View.GONE);
            TextView failed = (TextView) vh.getView(R.id.tv_right_failed);
            failed.setVisibility(c.isFailed() ? View.VISIBLE : View.GONE);
            failed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 重新发送
                    c.setFailed(false);
                    // Marking the message uploading and refreshing makes notifyDataSetChanged
                    // dispatch it again.
                    c.setUploading(true);
                    notifyDataSetChanged();
                }
            });
        } else {
            // Rows from others show an avatar, and the sender name only in group chats.
            vh.setAvatar(R.id.iv_left_avatar, R.id.tv_left_avatar, c.image_url, c.sender_name);
            TextView name = (TextView) vh.getView(R.id.tv_left_name);
            name.setVisibility(chatType == ChitchatActivity.CHATTYPE_GROUP ? View.VISIBLE : View.GONE);
            name.setText(c.sender_name);
            // The unread dot appears only on voice messages (type "2") whose unRead is "true".
            vh.getView(R.id.v_left_unread).setVisibility(
                    "2".equals(c.type) && "true".equals(c.unRead) ? View.VISIBLE : View.GONE);
        }

        if ("3".equals(c.type)) {
            content.setVisibility(View.GONE);
            pic.setVisibility(View.VISIBLE);
            // A local file, when set, is shown in preference to content, so a freshly sent image
            // displays before its upload finishes.
            final String url = c.getFile() != null ? "file://" + c.getFile().getAbsolutePath() : c.content;
            ImageLoader.getInstance().displayImage(url, pic);
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full-size original is opened when it is known, otherwise the displayed
                    // source.
                    UtilApp.jumpToImageBrower(context, 0, new String[] {
                            Tool.isEmpty(c.original_image_url) ? url : c.original_image_url });
                }
            });
        } else {
            pic.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            if ("2".equals(c.type)) {
                // Voice rows show a play mark, the duration and a double prime; a null duration
                // leaves only the marks.
                content.setText("\u25B6 " + (c.duration == null ? "" : c.duration) + "\u2033");
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        play(c);
                    }
                });
            } else {
                content.setText(EmojiManager.convertNormalStringToSpannableString(context,
                        c.content == null ? "" : c.content));
                // Cleared so that a recycled row that was a voice message no longer plays on
                // click.
                content.setOnClickListener(null);
            }
        }
        return convertView;
    }

    /** 播放语音：本地录音文件或服务器上的语音地址；再点正在播放的停止 */
    private void play(ChatContent c) {
        // A local recording is used only if its file still exists on disk.
        String source = c.getFile() != null && c.getFile().exists() ? c.getFile().getAbsolutePath()
                : c.content;
        if (player != null) {
            // Example: tapping the clip already playing releases the player and returns, so a
            // second tap stops playback; tapping another clip stops the first and starts the new
            // one.
            boolean same = source != null && source.equals(playing);
            player.release();
            player = null;
            playing = null;
            if (same) {
                return;
            }
        }
        // Playing a clip marks it read, and the refresh hides its unread dot.
        c.setUnRead("false");
        notifyDataSetChanged();
        try {
            player = new MediaPlayer();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    // Clears the shared fields only if no newer player has replaced this one in
                    // the meantime.
                    if (player == mp) {
                        player = null;
                        playing = null;
                    }
                }
            });
            player.setDataSource(source);
            // prepare() is the synchronous variant, so it blocks the caller until the player is
            // ready.
            player.prepare();
            player.start();
            playing = source;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 发送接口的返回：chat_id及服务器保存的内容（语音/图片为其地址） */
    static class SendResult {
        String result;
        Sent[] data;

        static class Sent {
            String chat_id;
            String content;
        }
    }

    private Interactive interactive = new Interactive() {
        @Override
        public void onPreExecute(int id) {
        }

        @Override
        public Object doInBackground(Object param, int id) {
            ChatContent c = (ChatContent) param;
            String me = MyApplication.getInstance().getUser_id();
            Map<String, String> params = new HashMap<String, String>();
            String path;
            // Personal chats, group chats and any other chat type each use their own endpoint and
            // id parameters.
            if (chatType == ChitchatActivity.CHATTYPE_PERSONAL) {
                path = "/api/chat/add";
                params.put("user_id1", me);
                params.put("user_id2", receiverId);
            } else if (chatType == ChitchatActivity.CHATTYPE_GROUP) {
                path = "/api/communitychat/add";
                params.put("user_id", me);
                params.put("community_id", receiverId);
            } else {
                path = "/api/npcchat/add";
                params.put("user_id", me);
            }
            params.put("type", c.type);
            String result = null;
            try {
                if ("2".equals(c.type)) {
                    params.put("duration", c.duration);
                    // Voice messages upload the recording file with the duration alongside.
                    result = RequestDataManager.GetResultByParamPic(path, params, c.getFile());
                } else if ("3".equals(c.type)) {
                    // 图片先上传，再以image_id发送
                    Map<String, String> up = new HashMap<String, String>();
                    up.put("user_id", me);
                    up.put("type_id", "3");
                    Image image = JsonDataGetApi.getObject(
                            RequestDataManager.GetResultByParamPic("/api/image/upload", up, c.getFile()), new Image());
                    // If the image upload result is not "0", result stays null and the send is
                    // reported as failed.
                    if ("0".equals(image.getResult())) {
                        params.put("image_id", image.getData()[0].image_id);
                        result = RequestDataManager.GetResultByParam(path, params);
                    }
                } else {
                    params.put("content", c.content);
                    result = RequestDataManager.GetResultByParam(path, params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The message is paired with the raw response so onPostExecute can find and update it.
            return new Object[] { c, result };
        }

        @Override
        public void onPostExecute(Object result, int id) {
            ChatContent c = (ChatContent) ((Object[]) result)[0];
            // Leaving the in-flight set allows a later refresh to send the message again.
            sending.remove(c);
            SendResult.Sent sent = null;
            try {
                SendResult res = JsonDataGetApi.getObject(String.valueOf(((Object[]) result)[1]), new SendResult());
                // Success needs result "0" and at least one entry in data; an exception while
                // parsing also counts as failure.
                if ("0".equals(res.result) && res.data != null && res.data.length > 0) {
                    sent = res.data[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // -1 if the message is no longer in the list.
            int position = list.indexOf(c);
            if (sent != null) {
                if ("3".equals(c.type)) {
                    // Image messages switch from the local file to the address the server saved.
                    c.setContent(sent.content);
                }
                c.setChat_id(sent.chat_id);
                saveToDb(c, sent.content);
            }
            Intent intent = new Intent("ChitchatActivity");
            intent.putExtra("flag", ChitchatActivity.FLAG_BROADCAST_SEND_CONTENT_DONE);
            // chat_id and audio_url are added only on success, and audio_url carries the saved
            // content for every message type.
            intent.putExtra("isSuccess", sent != null);
            intent.putExtra("position", position);
            if (sent != null) {
                intent.putExtra("chat_id", sent.chat_id);
                intent.putExtra("audio_url", sent.content);
            }
            context.sendBroadcast(intent);
        }

        @Override
        public void onCancelled(int id) {
        }
    };

    /** 已发出的消息存入本地聊天记录(MyChat)，聊天页的本地历史从这里读取 */
    private void saveToDb(ChatContent c, String savedContent) {
        String me = MyApplication.getInstance().getUser_id();
        MyChat chat = new MyChat();
        chat.setChat_id(c.chat_id);
        // Text messages (type "1") keep their own text, while voice and image messages store the
        // content the server returned.
        chat.setContent("1".equals(c.type) ? c.content : savedContent);
        chat.setCreate_time(c.create_time);
        chat.setDuration(c.duration);
        chat.setImage_id(c.image_id);
        chat.setGroup_time(c.group_time);
        chat.setUnRead("false");
        chat.setSender_id(me);
        chat.setType(c.type);
        chat.setType_id(chatType - 20);
        if (chatType == ChitchatActivity.CHATTYPE_PERSONAL) {
            chat.setReceiver_id(receiverId);
        } else if (chatType == ChitchatActivity.CHATTYPE_NPC) {
            chat.setReceiver_id("-1");
        }
        // community_id carries receiverId only in group chats; other chats store "-1".
        chat.setCommunity_id(chatType == ChitchatActivity.CHATTYPE_GROUP ? receiverId : "-1");
        // Saved through the application's shared database.
        MyApplication.getInstance().getDb().save(chat);
    }
}
