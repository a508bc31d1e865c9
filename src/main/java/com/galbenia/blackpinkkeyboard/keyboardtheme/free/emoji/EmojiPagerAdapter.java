/*
 * Supplies one page per emoji category to a ViewPager, each page a seven-column grid of emoji
 * images listed from the app's assets folder emoji/<category>. instantiateItem builds the page
 * views and calls loadEmojis, which reads the asset names, wraps them in EmojiItem objects and
 * attaches an EmojiAdapter. Tapping an emoji hides the emoji view, turns the file name back into
 * code points, commits them through the keyboard service's current input connection and appends
 * them to the holder's emojiList.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.emoji;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.R;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.SimpleIME;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.adapter.EmojiAdapter;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.item.EmojiItem;
import com.galbenia.blackpinkkeyboard.keyboardtheme.free.model.OnSelectListener;

import java.util.ArrayList;

public final class EmojiPagerAdapter extends PagerAdapter {
    private Context context;

    private ArrayList<String> categories;

    /**
     * Both fields are overwritten on every instantiateItem call, so they refer to the page built
     * last, not the one on screen.
     */
    private RecyclerView emojiList;
    private FrameLayout container;

    private EmojiAdapter emojiAdapter;

    SimpleIME ime;

    public EmojiPagerAdapter(Context context, ArrayList<String> categories, SimpleIME ime) {
        this.context = context;
        this.categories = categories;
        this.ime = ime;

    }

    private void loadEmojis(RecyclerView emojiList, String category) {

        GridLayoutManager llm = new GridLayoutManager(context, 7);

        emojiList.setLayoutManager(llm);

        AssetManager assMan = context.getAssets();

        final ArrayList<EmojiItem> emojiItems = new ArrayList<>();
        try {

            // Names come back relative to the folder, so each item's path is rebuilt as
            // emoji/<category>/<name>; on a failure the error is printed and the grid gets
            // whatever items were added, possibly none.
            String[] strs = assMan.list("emoji/" + category);

            for (int i = 0; i < strs.length; i++) {
                EmojiItem it = new EmojiItem("emoji/" + category + "/" + strs[i]);

                emojiItems.add(it);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        emojiAdapter = new EmojiAdapter(context, emojiItems, new OnSelectListener() {
            @Override
            public void onSelected(int position) {
                ime.keyboardHolder.emojiView.hide();
                // file names carry the hex code point(s): emoji_<hex>.png or emoji_<hex>_<hex>.png
                String code = emojiItems.get(position).path.split(".png")[0].split("emoji_")[1];

                // An underscore means a base plus a modifier, e.g. 1f44d_1f3fb: both are decoded
                // and committed by two separate commitText calls, then added to the holder's
                // emojiList as one joined string.
                if (code.contains("_")) {

                    int codeBase = Integer.decode("0x" + code.split("_")[0]);
                    int codeModifier = Integer.decode("0x" + code.split("_")[1]);

                    ime.getCurrentInputConnection().commitText(new String(Character.toChars(codeBase)), 1);
                    ime.getCurrentInputConnection().commitText(new String(Character.toChars(codeModifier)), 1);

                    ime.keyboardHolder.emojiList.add(String.valueOf(Character.toChars(codeBase)) + String.valueOf(Character.toChars(codeModifier)));

                    Log.e("emoji click", String.valueOf(Character.toChars(codeBase)) + String.valueOf(Character.toChars(codeModifier)));

                } else {

                    int deci = Integer.decode("0x" + code);
                    ime.keyboardHolder.emojiList.add(String.valueOf(Character.toChars(deci)));
                    ime.getCurrentInputConnection().commitText(new String(Character.toChars(deci)), 1);

                    Log.e("emoji click", String.valueOf(Character.toChars(deci)));
                }
            }
        });
        emojiList.setAdapter(emojiAdapter);

    }

    @Override
    public final Object instantiateItem(ViewGroup parent, int position) {
        // Inflated with a null root, so the returned layout itself is the page, and it is also the
        // key object handed back to the ViewPager; isViewFromObject and destroyItem rely on that
        // identity.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_emoji_list, null);

        container = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Margins are in pixels, 5 on each side.
        layoutParams.setMargins(5, 5, 5, 5);

        container.setLayoutParams(layoutParams);

        emojiList = new RecyclerView(context);
        RecyclerView.LayoutParams layoutParamsList = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        emojiList.setLayoutParams(layoutParamsList);

        container.addView(emojiList);
        layout.addView(container);

        // position indexes categories directly; getCount keeps it in range.
        loadEmojis(emojiList, categories.get(position));

        parent.addView(layout);

        return layout;
    }

    @Override
    public final void destroyItem(ViewGroup parent, int position, Object object) {
        parent.removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final int getCount() {
        return categories.size();
    }

}
