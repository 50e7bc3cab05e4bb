package com.lantavel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.lantavel.bean.EmoticonBean;
import com.lantavel.emoticon.EmoticonAdapter;
import com.lantavel.view.EmoticonsEditText;
import com.lantavel.view.listener.EmoticonItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon keyboard: a grid of emoji at the bottom of the screen.
 */
public class EmoticonsKeyBoardPopWindow extends PopupWindow implements EmoticonItemListener {

    private static final int COLUMNS = 7;
    /** The emoji that have a picture (drawable emoji_0x...). */
    private static final int[] EMOJI = {0x1f604, 0x1f603, 0x1f601, 0x1f602, 0x1f609, 0x1f60a, 0x1f60c, 0x1f60d,
            0x1f60f, 0x1f612, 0x1f613, 0x1f614, 0x1f616, 0x1f618, 0x1f61a, 0x1f61c, 0x1f61d, 0x1f61e, 0x1f620,
            0x1f621, 0x1f622, 0x1f623, 0x1f625, 0x1f628, 0x1f62a, 0x1f62d, 0x1f630, 0x1f631, 0x1f632, 0x1f633,
            0x1f637, 0x1f47f, 0x1f47b, 0x1f466, 0x1f467, 0x1f468, 0x1f469, 0x1f44d, 0x1f44e, 0x1f44c, 0x1f44a,
            0x270a, 0x270c, 0x1f446, 0x1f447, 0x1f448, 0x1f449, 0x1f44f, 0x1f4aa, 0x1f64f, 0x1f444, 0x2764,
            0x1f494, 0x1f48e, 0x1f457, 0x1f380, 0x1f381, 0x1f382, 0x1f385, 0x1f339, 0x1f33b, 0x1f341, 0x1f343,
            0x1f319, 0x1f31f, 0x2600, 0x2601, 0x2614, 0x26a1, 0x2615, 0x1f37a, 0x1f431, 0x1f436, 0x1f3e0,
            0x1f697, 0x1f4f1, 0x1f50d, 0x1f559, 0x1f4a3, 0x26bd};

    private final Activity activity;
    private final GridView grid;
    private final EmoticonAdapter adapter;
    private EmoticonsEditText editText;

    public EmoticonsKeyBoardPopWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        List<EmoticonBean> emoticons = new ArrayList<>();
        for (int codePoint : EMOJI) {
            // Integer.toHexString gives lowercase with no leading zeros, so 0x270a names
            // emoji_0x270a, the same name EmoticonsEditText looks up. Code points above 0xFFFF
            // become two chars through Character.toChars.
            emoticons.add(new EmoticonBean("drawable://emoji_0x" + Integer.toHexString(codePoint),
                    new String(Character.toChars(codePoint))));
        }
        adapter = new EmoticonAdapter(activity, emoticons);
        adapter.setOnEmoticonClickListener(this);
        grid = new GridView(activity);
        grid.setNumColumns(COLUMNS);
        grid.setBackgroundColor(Color.WHITE);
        grid.setAdapter(adapter);
        setContentView(grid);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
    }

    /**
     * 设置键盘高度
     */
    public void setKeyboardHeight(int height) {
        setHeight(height);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The adapter gets a seventh of the screen width and a quarter of that: a 1080px screen
        // gives 154 and 38.
        adapter.setItemSize(width / COLUMNS, width / COLUMNS / 4);
    }

    /**
     * 设置输入表情的编辑框
     */
    public void setEditText(EmoticonsEditText editText) {
        this.editText = editText;
    }

    /**
     * 显示或隐藏表情键盘
     */
    public void toggle() {
        if (isShowing()) {
            dismiss();
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden first so the two are not shown together.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onItemClick(EmoticonBean emoticon) {
        if (editText != null) {
            // getSelectionStart gives -1 when the box has no cursor, and clamping then puts the
            // emoticon at the start.
            int start = Math.max(0, editText.getSelectionStart());
            editText.getText().insert(start, emoticon.getContent());
        }
    }

    @Override
    public void onUnknownSchemeImage(EmoticonBean emoticon) {
    }
}
