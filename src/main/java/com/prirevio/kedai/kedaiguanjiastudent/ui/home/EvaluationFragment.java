/*
 * Fragment that loads the evaluations of one course and shows them. It reads the course id from
 * the host activity's intent and requests the scores. On success it inflates one row per
 * evaluation into a vertical container and shows an empty hint when the list is empty. The request
 * is bound to the fragment's lifecycle and delivered on the main thread, and the loading dialog is
 * dismissed on every outcome.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.model.EvaluationModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetEvaluationResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseFragment;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.List;

/**
 * The "评价" page of a course: loads the evaluations of the course its activity shows (/scores).
 */
public class EvaluationFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_evaluation, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing "courseId" extra falls back to 0, and the request is still sent with that id.
        startLoad(getActivity().getIntent().getIntExtra("courseId", 0));
    }

    private void startLoad(int courseId) {
        // The loading dialog is shown before the request and dismissed in each of the three
        // callbacks below.
        showLoadingView();
        // bindUntilEvent(DESTROY) disposes the request when the fragment is destroyed, so no
        // callback runs against gone views. io_main runs the call on the io pool and the callbacks
        // on the main thread.
        RetrofitFactory.getInstance().getCourseDetailScoreData(courseId)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxSchedulers.<GetEvaluationResp>io_main(getActivity()))
                .subscribe(new RequestCallback<GetEvaluationResp>(getActivity()) {
                    @Override
                    protected void onRequestSuccess(GetEvaluationResp response) {
                        dismissLoadingView();
                        // The list is iterated and its isEmpty() is called, so this relies on the
                        // response holding a non-null list.
                        List<EvaluationModel> models = response.getEvaluationData;
                        LinearLayout evaluationLl = (LinearLayout) findViewById(R.id.evaluation_ll);
                        // Each row is inflated with the container as parent but not attached, then
                        // added explicitly. Rows are appended in list order.
                        for (EvaluationModel model : models) {
                            View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_evaluation, evaluationLl, false);
                            ((TextView) item.findViewById(R.id.name_tv)).setText(model.getUserName());
                            ((RatingBar) item.findViewById(R.id.rating_bar)).setRating(model.getScore());
                            ((TextView) item.findViewById(R.id.content_tv)).setText(model.getContent());
                            evaluationLl.addView(item);
                        }
                        // The empty hint shows only for a zero-length list. With three
                        // evaluations, three rows are added and the hint is hidden.
                        findViewById(R.id.empty_tv).setVisibility(models.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    protected void onRequestFailed(GetEvaluationResp response) {
                        dismissLoadingView();
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }
}
