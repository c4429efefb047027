/*
 * Shows a titled menu page whose rows open school features, but only once the stored user model
 * reports a child. The layout is inflated in onCreateView and wired in onActivityCreated. Each row
 * click goes through onClick, which either starts the matching activity or, when there is no
 * child, opens a fixed-width dialog whose single button starts the add-child screen. The dialog is
 * held in a field so that the button's listener can dismiss it.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.schoolpass;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseFragment;
import com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter.ClassCenterActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.curriculum.CurriculunActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.AddChildActivity;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.ChildManagerActivityTest;
import com.prirevio.kedai.kedaiguanjiastudent.ui.my.CourseStyleActivity;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;

public class SchoolPassFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Replaced on each goToAddChild call; the button listener dismisses whichever dialog the field
     * holds at click time.
     */
    private Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_school_pass, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super so that the view inflated in onCreateView already exists when rows are
        // looked up by id.
        initView();
    }
    /**
     * Sets the page title and makes this fragment the click listener for the five rows that
     * onClick handles.
     */
    private void initView() {
        setPageTitle("校园通");
        findViewById(R.id.rl_curriculum).setOnClickListener(this);
        findViewById(R.id.rl_class_center).setOnClickListener(this);
        findViewById(R.id.rl_child_manage).setOnClickListener(this);
        findViewById(R.id.rl_course_style).setOnClickListener(this);
        findViewById(R.id.rl_courseEvalute).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_curriculum:
                // Each of the four feature rows reads the user model afresh, and a user without a
                // child gets the add-child dialog instead of the screen.
                if(!UserToken.getInstance().getUserModel().isHasChild()) {
                    goToAddChild();
                }else {
                    startActivity(new Intent(getActivity(), CurriculunActivity.class));
                }
                break;
            case R.id.rl_class_center:
                if(!UserToken.getInstance().getUserModel().isHasChild()) {
                    goToAddChild();
                }else {
                    startActivity(new Intent(getActivity(), ClassCenterActivity.class));
                }
                break;
            case R.id.rl_course_style:
                if(!UserToken.getInstance().getUserModel().isHasChild()) {
                    goToAddChild();
                }else {
                    startActivity(new Intent(getActivity(), CourseStyleActivity.class));
                }
                break;
            case R.id.rl_child_manage:
                if(!UserToken.getInstance().getUserModel().isHasChild()) {
                    goToAddChild();
                }else {
                    startActivity(new Intent(getActivity(), ChildManagerActivityTest.class));
                }
                break;
            case R.id.rl_courseEvalute:
                // This row opens nothing and only shows a long toast saying the feature is not
                // open yet.
                Toast.makeText(getActivity(),"该功能暂未开放，敬请期待",Toast.LENGTH_LONG).show();
                break;
        }

    }
    /**
     * Builds and shows a non-cancelable dialog, so back presses and outside taps do not close it.
     * Only its add-child button does, after starting AddChildActivity with isFirstAddChild set to
     * true.
     */
    private void goToAddChild(){
        View view = View.inflate(getActivity(), R.layout.dialog_add_child, null);
        dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        view.findViewById(R.id.add_child).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddChildActivity.class);
                intent.putExtra("isFirstAddChild",true);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Width is three quarters of the display width, truncated to int: a display 1080 pixels
        // wide gives 810.
        params.width = (int) (display.getWidth() * 0.75); // 宽度设置为屏幕的0.75
        // Applied before show so the dialog opens at that width.
        dialogWindow.setAttributes(params);
        dialog.show();
    }
}
