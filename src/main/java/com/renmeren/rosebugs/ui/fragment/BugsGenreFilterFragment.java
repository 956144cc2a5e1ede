/*
 * Shows a dialog of genre columns, one column per category, each with a vertical list of genre
 * names. onCreate reads a parcelled genre list, and initData groups consecutive entries of the
 * same category into mGenreArr. The outer horizontal list gets its adapter only after the first
 * layout, so each column can be a quarter of the measured width. Tapping a genre passes that
 * GenrePart to the listener and closes the dialog. While the dialog is shown, key events are
 * re-sent as broadcasts by sendKeyCode.
 */
package com.renmeren.rosebugs.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.data.BugsGenre;
import com.renmeren.rosebugs.data.BugsGenreData;
import com.renmeren.rosebugs.network.data.BugsGenreListData;
import com.renmeren.rosebugs.ui.view.TopMenuView;

import java.util.ArrayList;

public class BugsGenreFilterFragment extends DialogFragment implements View.OnClickListener{

    private Context mContext;

    private RecyclerView mRv;
    private GenreAdapter mAdapter;
    /**
     * Holds one BugsGenre for each run of consecutive entries that share a category, filled once
     * by initData before the adapter is attached.
     */
    private ArrayList<BugsGenre> mGenreArr = new ArrayList<>();
    private BugsGenreListData mGenreData;

    // Keypad control
    DialogInterface.OnKeyListener keyEventListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent event) {
            int action = event.getAction();
            if(action == KeyEvent.ACTION_DOWN) {
                if(keycode == KeyEvent.KEYCODE_F10 || keycode == KeyEvent.KEYCODE_F11) {
                    sendKeyCode(keycode);
                }
            } else if(action == KeyEvent.ACTION_UP) {
                if(keycode == KeyEvent.KEYCODE_F10 || keycode == KeyEvent.KEYCODE_F11) {
                    return false;
                }
                try {
                    sendKeyCode(keycode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        } //Keypad Control
    };


    /**
     * Stays 0 until the first global layout of mRv records its width.
     */
    private int mMaxWidth = 0;


    /**
     * Optional; without it, tapping a genre does nothing and the dialog stays open.
     */
    private onFinish listener;
    public interface onFinish{
        void onFinish(BugsGenre.GenrePart part);
    }
    public void setListener(onFinish listener){
        this.listener = listener;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The arguments must hold a "genre" parcel, because initData iterates its list without a
        // null check.
        mGenreData = getArguments().getParcelable("genre");

        setStyle(DialogFragment.STYLE_NORMAL, R.style.popCasterDlgTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_select_sub_menu, container);
        init(view);
        Dialog dialog = getDialog();
        if (dialog != null){
            // The key listener is attached only when a dialog exists, that is, when the fragment
            // is shown as a dialog.
            dialog.setOnKeyListener(keyEventListener);
        }

        return view;
    }

    private void init(View view){
        // mGenreArr must be filled before the adapter is attached in the layout callback, since
        // getItemCount reads it.
        initData();

        mRv = view.findViewById(R.id.rv_list);
        view.findViewById(R.id.ll_back).setOnClickListener(this);
        ((TopMenuView)view.findViewById(R.id.cus_top_menu)).onInVisible();

        mAdapter = new GenreAdapter();

        // Categories sit side by side as columns.
        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is attached only after the first layout so that mMaxWidth holds the measured
        // width. The listener removes itself so later layouts neither re-measure nor re-attach.
        mRv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRv.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                mMaxWidth = mRv.getWidth();
                mRv.setAdapter(mAdapter);
            }
        });
    }

    /**
     * Groups the flat list by comparing each entry's category with the previous group's category.
     * For categories [ALL, KPOP, KPOP, POP] this builds three groups of sizes 1, 2 and 1. Only
     * neighbours are compared, so [KPOP, POP, KPOP] gives three groups, with KPOP appearing twice.
     */
    private void initData(){
        String category = "";
        int count = 0;

        for (BugsGenreData data : mGenreData.getList()){
            if(!data.getGenre_category().equals(category)){
                ArrayList<BugsGenre.GenrePart> parts = new ArrayList<>();

                category = data.getGenre_category();

                // count equals the outer loop's index, so the scan starts at the first entry of
                // the new run and stops at the first entry of another category.
                for(int i = count; i < mGenreData.getList().size(); i++){
                    BugsGenreData genreData = mGenreData.getList().get(i);
                    if(!genreData.getGenre_category().equals(category)){
                        break;
                    } else {
                        BugsGenre.GenrePart part = new BugsGenre.GenrePart();

                        // Only ALL entries get a path, a category and the realtime flag. The path
                        // is the text after the last "/" of the first menu's path; for "a/b/c" it
                        // is "c". Such an entry must have at least one menu, or get(0) throws.
                        if (genreData.getGenre_category().equals("ALL")){
                            int pos = genreData.getMenus().get(0).getPath().lastIndexOf("/")+1;
                            part.setPath(genreData.getMenus().get(0).getPath().substring(pos));
                            part.setCategory(genreData.getGenre_category());
                            part.setRealTime(true);
                        }

                        part.setGenre_id(genreData.getGenre_id());
                        part.setName(genreData.getGenre_nm());
                        parts.add(part);
                    }
                }
                mGenreArr.add(new BugsGenre(category, parts));
            }
            // Incremented for every entry, so it keeps matching the outer loop's index even while
            // entries inside a run are skipped.
            count++;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
                dismiss();
        }
    }

    /**
     * Supplies one column per category group in mGenreArr.
     */
    private class GenreAdapter extends RecyclerView.Adapter{
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_bugs_genre_mode_item, parent, false);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Each column is a quarter of the measured list width, so about four columns fit and
            // any more scroll sideways; a width of 1080 px gives 270 px columns.
            lp.width = mMaxWidth/4;
            view.setLayoutParams(lp);
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            HeaderViewHolder vh = (HeaderViewHolder)holder;

            vh.update();
        }

        @Override
        public int getItemCount() {
            return mGenreArr.size();
        }


        /**
         * Each column holder builds its own nested vertical list and SubGenreAdapter once, then
         * refills it on every bind.
         */
        private class HeaderViewHolder extends RecyclerView.ViewHolder{
            private RecyclerView rv;
            private TextView title;
            private View line;

            public HeaderViewHolder(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tv_title);
                rv = itemView.findViewById(R.id.rv_list);
                rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                rv.setAdapter(new SubGenreAdapter());

                line = itemView.findViewById(R.id.line);
            }
            public void update(){
                // The group is looked up by the holder's current adapter position.
                BugsGenre data = mGenreArr.get(getAdapterPosition());
                // Only ALL, ETC, KPOP and POP get a fixed label; any other category leaves the
                // title text as it was.
                switch (data.getGenreName()){
                    case "ALL":{
                        title.setText("전체");
                        break;
                    }
                    case "ETC":{
                        title.setText("기타");
                        break;
                    }
                    case "KPOP":{
                        title.setText("국내");
                        break;
                    }
                    case "POP":{
                        title.setText("해외");
                        break;
                    }
                }

                ((SubGenreAdapter)rv.getAdapter()).setData(data.getGenreParts());

                // The divider is hidden only after the last column.
                if(getAdapterPosition() == mGenreArr.size()-1){
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
            }

            private class SubGenreAdapter extends RecyclerView.Adapter{

                ArrayList<BugsGenre.GenrePart> genreParts = new ArrayList<>();

                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return new KeywordViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_keyword_item, parent ,false));
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    KeywordViewHolder vh = (KeywordViewHolder) holder;
                    vh.keyword.setText(genreParts.get(position).getName());
                }

                @Override
                public int getItemCount() {
                    return genreParts.size();
                }

                /**
                 * Replaces the list contents rather than appending, so a reused holder shows only
                 * the newly bound group.
                 */
                public void setData(ArrayList<BugsGenre.GenrePart> parts){
                    genreParts.clear();
                    genreParts.addAll(parts);
                    this.notifyDataSetChanged();
                }

                private class KeywordViewHolder extends RecyclerView.ViewHolder{
                    private LinearLayout container;
                    private TextView keyword;

                    public KeywordViewHolder(@NonNull View itemView) {
                        super(itemView);
                        keyword = itemView.findViewById(R.id.tv_title);
                        container = itemView.findViewById(R.id.ll_container);

                        // The part is read at the holder's position at click time, and the dialog
                        // closes only when a listener received it.
                        itemView.setOnClickListener((view) -> {
                            if (listener != null){
                                listener.onFinish(genreParts.get(getAdapterPosition()));
                                dismiss();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Broadcasts the key code in the "Value" extra. It uses mContext, which onCreate takes from
     * getActivity.
     */
    private void sendKeyCode(int key) {
        Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_KEY_CODE");
        intent.putExtra("Value", key);
        mContext.sendBroadcast(intent);
    } //Send Keypad KeyEvent
}
