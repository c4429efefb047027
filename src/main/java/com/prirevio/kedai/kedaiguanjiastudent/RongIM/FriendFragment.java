/*
 * Shows a fixed set of seven contacts plus one group, loads each avatar from a remote image
 * address with Picasso, and opens a RongIM chat when a row is tapped. onCreateView pairs each
 * avatar view with its row layout by index and registers the fragment as the click listener.
 * onClick maps the clicked row id to an index, and setClick uses that index into ids to start a
 * private conversation. The eighth row opens the group chat directly. getInstance hands out one
 * shared static instance.
 */
package com.prirevio.kedai.kedaiguanjiastudent.RongIM;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class FriendFragment extends Fragment implements View.OnClickListener {

    private Button mButton_Customer, mButton_Friend;

    /**
     * Filled by the first getInstance call; later calls return the same object.
     */
    public static FriendFragment instance = null;
    public static FriendFragment getInstance() {
        if (instance == null) {
            instance = new FriendFragment();
        }
       return instance;
    }

    /**
     * Entry i is the user id, also used as the title, opened by row i. Entries 0 to 6 are reached
     * through setClick, and the last entry matches the group id that onClick passes literally.
     */
    private String[] ids = new String[]{"user01","user02","user03","user04","user05","user06","user07","group1"};
    /**
     * Avatar addresses, read at the same index as asId. This array must hold at least asId.length
     * entries, or onCreateView throws ArrayIndexOutOfBoundsException.
     */
    private String[] userPic = {"http://img5.imgtn.bdimg.com/it/u=1535299223,1773821976&fm=27&gp=0.jpg","http://img0.imgtn.bdimg.com/it/u=511139256,2968373034&fm=27&gp=0.jpg",
    "http://img4.imgtn.bdimg.com/it/u=2714374374,637560106&fm=27&gp=0.jpg",
    "http://img2.imgtn.bdimg.com/it/u=2235986633,440988873&fm=27&gp=0.jpg",
    "http://img5.imgtn.bdimg.com/it/u=3551201629,2531775764&fm=27&gp=0.jpg",
    "http://img2.imgtn.bdimg.com/it/u=3942008403,1665216201&fm=27&gp=0.jpg",
    "http://img0.imgtn.bdimg.com/it/u=3508800181,1095354837&fm=27&gp=0.jpg",
    "http://img2.imgtn.bdimg.com/it/u=573344412,1415151620&fm=27&gp=0.jpg"};
    private View mView;

    private CircleImageView[] asyncImageViews;
    private LinearLayout[] layouts;
    /**
     * Row layouts in display order. Position i here, in asId and in userPic describes the same
     * contact, so the three arrays must stay aligned.
     */
    private int[] layoutId = new int[]{R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.layout_5,
            R.id.layout_6, R.id.layout_7, R.id.layout_8};
    private int [] asId = new int[]{R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5, R.id.img_6, R.id.img_7, R.id.img_qun};

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_friend, container, false);

        // Both arrays are sized from their id arrays, but the loop runs over asId's length, so
        // layoutId must be at least as long.
        asyncImageViews = new CircleImageView[asId.length];
        layouts = new LinearLayout[layoutId.length];
        for (int i = 0; i < asyncImageViews.length; i++){
            asyncImageViews[i] = mView.findViewById(asId[i]);
            // Picasso loads the image asynchronously, so the avatar appears after onCreateView has
            // returned.
            Picasso.with(getActivity()).load(userPic[i]).into(asyncImageViews[i]);
            layouts[i] = mView.findViewById(layoutId[i]);
            layouts[i].setOnClickListener(this);
        }

        return mView;
    }

    @Override
    public void onClick(View view) {
        // Rows 1 to 7 map to ids indexes 0 to 6. For example, tapping layout_3 calls setClick(2)
        // and opens a private chat with user03. Ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.layout_1:
                setClick(0);
                break;
            case R.id.layout_2:
                setClick(1);
                break;
            case R.id.layout_3:
                setClick(2);
                break;
            case R.id.layout_4:
                setClick(3);
                break;
            case R.id.layout_5:
                setClick(4);
                break;
            case R.id.layout_6:
                setClick(5);
                break;
            case R.id.layout_7:
                setClick(6);
                break;
            case R.id.layout_8:
                // The group row bypasses setClick and passes the group id and its title as
                // literals.
                RongIM.getInstance().startGroupChat(getActivity(), "group1", "群1");
                break;
        }
    }

    private void setClick(int position) {
        // A null RongIM instance is reported with a long toast asking the user to log in again,
        // and no chat opens.
        if (RongIM.getInstance() != null) {
            // The same id is passed both as the target id and as the conversation title.
            RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, ids[position], ids[position]);
        }else {
            Toast.makeText(getActivity(), "融云链接失败,请重新登录", Toast.LENGTH_LONG).show();
        }
    }
}
