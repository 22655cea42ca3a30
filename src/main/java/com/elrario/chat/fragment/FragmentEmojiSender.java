/*
 * Emoji keyboard fragment that builds one grid page per emoji type in TYPES. Tapping a face
 * appends its key to the message box, and the delete cell removes the last emoji key or character.
 * The message box and toggle button come from the fragment's own sender bar, or from the host
 * through setEtMessage and setBtnEmoji when setUseInternalSenderBar(false) is called before the
 * view is created. The emoji pane exists only after onCreateView, and the keyboard helpers need
 * both the activity and etMessage to be set.
 */
package com.elrario.chat.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.calvania.samecitybusiness.organization.R;
import com.elrario.chat.adapter.FaceAdapter;
import com.elrario.chat.adapter.FacePageAdeapter;
import com.elrario.chat.manager.EmojiManager;
import com.way.view.JazzyViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表情键盘：表情按钮开关表情面板，点一个表情把它的关键字（如"[大笑]"）加到输入框，
 * 删除格删掉末尾的一个表情或一个字。输入框与表情按钮可由宿主提供（不用内置输入条）。
 */
public class FragmentEmojiSender extends Fragment {
    /**
     * One pager page per entry, in this order.
     */
    private static final String[] TYPES = { EmojiManager.EMOJI_TYPE_DEFAULT,
            EmojiManager.EMOJI_TYPE_MAN, EmojiManager.EMOJI_TYPE_Lady };
    private Activity activity;
    private boolean useInternalSenderBar = true;
    private EditText etMessage;
    private View emojiPane;

    public FragmentEmojiSender() {
    }

    /**
     * An activity passed here is kept; otherwise onCreateView falls back to getActivity().
     */
    public FragmentEmojiSender(Activity activity) {
        this.activity = activity;
    }

    public void setUseInternalSenderBar(boolean use) {
        this.useInternalSenderBar = use;
    }

    public void setEtMessage(EditText etMessage) {
        this.etMessage = etMessage;
    }

    public void setBtnEmoji(Button btnEmoji) {
        btnEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come before onCreateView has found the pane do nothing.
                if (emojiPane == null) {
                    return;
                }
                if (emojiPane.getVisibility() == View.VISIBLE) {
                    emojiPane.setVisibility(View.GONE);
                } else {
                    // The soft keyboard is hidden first so it and the emoji pane are never shown
                    // together.
                    hideKeyboard();
                    emojiPane.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /** 关闭输入面板：隐藏pan与表情面板，清空输入并收起键盘 */
    public void setSenderPanGONE(View pan) {
        pan.setVisibility(View.GONE);
        if (emojiPane != null) {
            emojiPane.setVisibility(View.GONE);
        }
        // etMessage must already be set, either by the internal bar or through setEtMessage.
        etMessage.setText("");
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = getActivity();
        }
        View view = inflater.inflate(R.layout.fragment_emoji_sender, container, false);
        emojiPane = view.findViewById(R.id.ll_emoji_pane);
        View bar = view.findViewById(R.id.ll_sender_bar);
        // Read at view creation, so calling setUseInternalSenderBar afterwards does not change the
        // bar.
        bar.setVisibility(useInternalSenderBar ? View.VISIBLE : View.GONE);
        if (useInternalSenderBar) {
            etMessage = (EditText) view.findViewById(R.id.et_sender_message);
            setBtnEmoji((Button) view.findViewById(R.id.btn_sender_emoji));
        }
        JazzyViewPager pager = (JazzyViewPager) view.findViewById(R.id.vp_emoji);
        List<View> pages = new ArrayList<View>();
        for (String type : TYPES) {
            pages.add(createPage(type));
        }
        pager.setAdapter(new FacePageAdeapter(pages, pager));
        return view;
    }

    private GridView createPage(String type) {
        final Map faceMap = EmojiManager.getInstance().getWantedFaceType(type);
        final Object[] keys = faceMap.keySet().toArray();
        GridView gv = new GridView(activity);
        gv.setNumColumns(7);
        // Page index 0 means each type shows at most its first 20 faces plus the delete cell.
        gv.setAdapter(new FaceAdapter(activity, 0, type));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The delete cell sits at index NUM, right after the 20 face cells.
                if (position == FaceAdapter.NUM) {
                    String text = etMessage.getText().toString();
                    if (text.length() == 0) {
                        return;
                    }
                    // Example: "ab[x]" ends with "]" and has "[" at 2, so "[x]" is removed and
                    // "ab" is left; "abc" loses only "c". Any text ending in "]" loses everything
                    // from its last "[".
                    int start = text.endsWith("]") && text.lastIndexOf("[") >= 0 ? text.lastIndexOf("[")
                            : text.length() - 1;
                    etMessage.getText().delete(start, text.length());
                } else {
                    // keys comes from the same map the adapter reads at start 0, so position
                    // selects the matching key; blank cells are disabled and never reach this
                    // branch.
                    etMessage.append((String) keys[position]);
                }
            }
        });
        return gv;
    }
}
