/*
 * Shows a paged list of courses of one type for one child, with pull-down refresh and pull-up
 * load-more. The arguments from newInstance supply the type and child, and initView sets up the
 * list and requests page 1. Each response is appended to the list shared with the adapter. It also
 * writes formatted start and end time labels into the hosting ClassCenterActivity, in a separate
 * pair of fields for each type. The fields page and isRefresh, set by refresh, load-more and
 * child-change events, tell the shared request callbacks which control to finish. UpdateList lets
 * the host mark a listed course as ordered.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.classcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.CommunityAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.model.ChooseCourseContainTimeModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.ChooseCourseModel;
import com.prirevio.kedai.kedaiguanjiastudent.model.VerificationFindChildModel;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiastudent.rxhttp.response.GetChooseCourseListResp;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseFragment;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiastudent.utils.CommonUtils;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnLoadMoreListener, PtrHandler {
    /**
     * The ListView shows this view in place of the rows whenever the adapter has no items.
     */
    private TextView emptyTv;

    private ListView listView;
    /**
     * The same instance is handed to the adapter, so it is only mutated in place (addAll, clear)
     * and followed by notifyDataSetChanged, never reassigned.
     */
    private List<ChooseCourseModel> list;
    private CommunityAdapter communityAdapter;
    /**
     * A 1-based page number sent with each request. loadMore increments it, refresh and child
     * change reset it to 1, and a failed load-more decrements it again.
     */
    private int page = 1;
    //is true 刷新
    private boolean isRefresh = false;
    private PtrClassicFrameLayout pcf_container;
    ///更新已选列表
    private UpdateList upDateList;
    /**
     * The course type from the arguments. Values 1, 2 and 3 choose which label fields of the
     * activity are written, and UpdateList ignores updates for any other type.
     */
    private int type;
    /**
     * True at start and after each child change; for type 1 it lets only the first response also
     * set the activity's visible time views.
     */
    private boolean isFirst = true;


    /**
     * The child whose courses are requested; it is replaced whenever a child-change event arrives.
     */
    private VerificationFindChildModel verificationFindChildModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so child-change events reach this
        // fragment for its whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, type stays 0 and the child model stays null.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            verificationFindChildModel = (VerificationFindChildModel) getArguments().getSerializable("childMode");
        }
        initView();
    }

    private void initView() {

        emptyTv = (TextView) findViewById(R.id.empty_tv);
        listView = (ListView) findViewById(R.id.fragment_community_listview);
        pcf_container = (PtrClassicFrameLayout) findViewById(R.id.pcf_container);
        // Created before the adapter so both refer to the same list.
        list = new ArrayList<>();
        listView.setEmptyView(emptyTv);
        initFrameLayout();
        communityAdapter = new CommunityAdapter(getActivity(), list);
        listView.setAdapter(communityAdapter);
        listView.setOnItemClickListener(this);

        // Handed out through getUpDateList. The host can call it on every tab, because only the
        // tab whose type matches acts, setting orderStatus 1 on the item at that list index.
        upDateList = new UpdateList() {
            @Override
            public void update(int types, int position) {
                if (CommunityFragment.this.type == types) {
                    list.get(position).setOrderStatus(1);
                    communityAdapter.notifyDataSetChanged();

                }

            }
        };

        // The first request uses page 1, the initial value of page.
        startLoad();

    }

    /**
     * Requests the current page for the current type and child. bindUntilEvent drops the callbacks
     * once the fragment reaches DESTROY, and io_main runs the call off the main thread with
     * callbacks on it. Integer.parseInt throws NumberFormatException on a non-numeric school id
     * before any request is made.
     */
    private void startLoad() {
        showLoadingView();
        int childId = verificationFindChildModel.getId();

        RetrofitFactory.getInstance()
                .chooseCourse(type, page, verificationFindChildModel.getGradeId(), UserToken.getInstance().getUserModel().getId(),
                        Integer.parseInt(verificationFindChildModel.getSchoolId()), childId,
                        verificationFindChildModel.getSex())
                .compose(this.<GetChooseCourseListResp>bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxSchedulers.<GetChooseCourseListResp>io_main(getActivity()))
                .subscribe(new RequestCallback<GetChooseCourseListResp>(getActivity()) {
                    @Override
                    protected void onRequestSuccess(GetChooseCourseListResp response) {

                        dismissLoadingView();
                        if (isRefresh) {
                            pcf_container.refreshComplete();
                        }

                        List<ChooseCourseContainTimeModel> ChooseCourseContainTimeModelList = response.getChooseCourseData;

                        // Only the first container is read. Its course list is the page, and its
                        // own start and end dates serve when that list is empty or null.
                        ChooseCourseContainTimeModel chooseCourseContainTimeModel = ChooseCourseContainTimeModelList.get(0);
                        List<ChooseCourseModel> models = chooseCourseContainTimeModel.getCourseList();
                        ClassCenterActivity classCenterActivity = (ClassCenterActivity) getActivity();
                        // With courses, the labels come from the first course's dates, and the
                        // field suffix is type minus one. For example, type 2 writes startTime1
                        // and endTime1.
                        if (models != null && models.size() > 0) {
                            ChooseCourseModel model = models.get(0);
                            if (type == 1) {
                                classCenterActivity.startTime0 = "开始：" + CommonUtils.formatTime(model.getCourseStartDate());
                                classCenterActivity.endTime0 = "结束：" + CommonUtils.formatTime(model.getCourseEndDate());
                                // isFirst is cleared right after, so later type 1 pages update
                                // only the stored strings, not the visible views.
                                if (isFirst) {
                                    classCenterActivity.startTime.setText("开始：" + CommonUtils.formatTime(model.getCourseStartDate()));
                                    classCenterActivity.endTime.setText("结束：" + CommonUtils.formatTime(model.getCourseEndDate()));
                                }
                                isFirst = false;
                            } else if (type == 2) {
                                classCenterActivity.startTime1 = "开始：" + CommonUtils.formatTime(model.getCourseStartDate());
                                classCenterActivity.endTime1 = "结束：" + CommonUtils.formatTime(model.getCourseEndDate());
                            } else if (type == 3) {
                                classCenterActivity.startTime2 = "开始：" + CommonUtils.formatTime(model.getCourseStartDate());
                                classCenterActivity.endTime2 = "结束：" + CommonUtils.formatTime(model.getCourseEndDate());
                            }

                        } else {

                            if (type == 1) {
                                // A container start date of 0 means no dates: both labels get the
                                // no-data text instead of a formatted time.
                                if (chooseCourseContainTimeModel.getCourseStartDate() == 0) {
                                    classCenterActivity.startTime0 = "开始：暂无数据";
                                    classCenterActivity.endTime0 = "结束：暂无数据";
                                } else {
                                    classCenterActivity.startTime0 = "开始：" + CommonUtils.formatTime(chooseCourseContainTimeModel.getCourseStartDate());
                                    classCenterActivity.endTime0 = "结束：" + CommonUtils.formatTime(chooseCourseContainTimeModel.getCourseEndDate());
                                }
                                if (isFirst) {
                                    if (chooseCourseContainTimeModel.getCourseStartDate() == 0) {
                                        classCenterActivity.startTime.setText("开始：暂无数据");
                                        classCenterActivity.endTime.setText("结束：暂无数据");
                                    } else {
                                        classCenterActivity.startTime.setText("开始：" + CommonUtils.formatTime(chooseCourseContainTimeModel.getCourseStartDate()));
                                        classCenterActivity.endTime.setText("结束：" + CommonUtils.formatTime(chooseCourseContainTimeModel.getCourseEndDate()));
                                    }
                                }
                                isFirst = false;
                            } else if (type == 2) {

                                if (chooseCourseContainTimeModel.getCourseStartDate() == 0) {
                                    classCenterActivity.startTime1 = "开始：暂无数据";
                                    classCenterActivity.endTime1 = "结束：暂无数据";
                                } else {
                                    classCenterActivity.startTime1 = "开始：" + CommonUtils.formatTime(chooseCourseContainTimeModel.getCourseStartDate());
                                    classCenterActivity.endTime1 = "结束：" + CommonUtils.formatTime(chooseCourseContainTimeModel.getCourseEndDate());
                                }
                            } else if (type == 3) {

                                if (chooseCourseContainTimeModel.getCourseStartDate() == 0) {
                                    classCenterActivity.startTime2 = "开始：暂无数据";
                                    classCenterActivity.endTime2 = "结束：暂无数据";
                                } else {
                                    classCenterActivity.startTime2 = "开始：" + CommonUtils.formatTime(chooseCourseContainTimeModel.getCourseStartDate());
                                    classCenterActivity.endTime2 = "结束：" + CommonUtils.formatTime(chooseCourseContainTimeModel.getCourseEndDate());
                                }
                            }
                        }
                        // A null course list adds nothing, but the adapter is still notified.
                        if (models != null) {
                            list.addAll(models);
                        }
                        communityAdapter.notifyDataSetChanged();
                        // A page holding fewer than 8 courses is taken as the last one and
                        // switches load-more off. With 8 courses it stays on, so a final page of
                        // exactly 8 is followed by one more request that returns an empty page.
                        if (models == null || models.size() < 8) {
                            pcf_container.loadMoreComplete(false);
                        } else {
                            pcf_container.loadMoreComplete(true);
                        }


                    }

                    @Override
                    protected void onRequestFailed(GetChooseCourseListResp response) {
                        dismissLoadingView();
                        // A failed refresh or load-more ends like a successful one; a load-more
                        // steps back to the page it could not load.
                        if (isRefresh) {
                            pcf_container.refreshComplete();
                        } else if (page > 1) {
                            page -= 1;
                            pcf_container.loadMoreComplete(true);
                        }
                        // The message comes from the server response; a thrown error below shows a
                        // fixed string resource instead.
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        // A failed refresh or load-more ends like a successful one; a load-more
                        // steps back to the page it could not load.
                        if (isRefresh) {
                            pcf_container.refreshComplete();
                        } else if (page > 1) {
                            page -= 1;
                            pcf_container.loadMoreComplete(true);
                        }
                        toastMessage(R.string.error_msg);
                    }
                });

    }


    /**
     * The header is registered both as a UI handler, so it follows the pull progress, and as the
     * header view. This fragment receives both load-more and refresh callbacks.
     */
    private void initFrameLayout() {
        final MaterialHeader materialHeader = new MaterialHeader(getActivity());
        materialHeader.setPadding(0, 40, 0, 40);
        pcf_container.addPtrUIHandler(materialHeader);
        pcf_container.setHeaderView(materialHeader);
        DefaultLoadMoreViewFooter loadMoreView = new DefaultLoadMoreViewFooter();
        pcf_container.setFooterView(loadMoreView);
        pcf_container.setLoadMoreEnable(true);
        pcf_container.setOnLoadMoreListener(this);
        pcf_container.setPtrHandler(this);

    }

    /**
     * Runs on the main thread for each posted VerificationFindChildModel, and in every registered
     * instance, so each tab reloads. It switches child, resets paging and the list, re-arms
     * isFirst, and moves the host pager to its first page before requesting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(VerificationFindChildModel model) {

        this.verificationFindChildModel = model;
        isRefresh = true;
        page = 1;
        list.clear();
        communityAdapter.notifyDataSetChanged();
        isFirst = true;
        // This assumes the host is ClassCenterActivity; any other host throws ClassCastException
        // here.
        ClassCenterActivity classCenterActivity =  (ClassCenterActivity) getActivity();
        classCenterActivity.viewPager.setCurrentItem(0);
        startLoad();
    }


    /**
     * 课程详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position extra lets the result handling pass it back to UpdateList.update.
        // startActivityForResult is called on the activity with request code 1, so the result goes
        // to the activity rather than to this fragment.
        Intent intent = new Intent(getActivity(), CouserDetailAvtivity.class);
        intent.putExtra("coueseId", list.get(position).getId());
        intent.putExtra("courseName", list.get(position).getName());
        intent.putExtra("childId",verificationFindChildModel.getId());
        intent.putExtra("type", type);
        intent.putExtra("position", position);
        intent.putExtra("child_info", verificationFindChildModel);
        intent.putExtra("orderStatus", list.get(position).getOrderStatus());
        getActivity().startActivityForResult(intent, 1);
    }

    @Override
    public void loadMore() {
        // Clearing isRefresh keeps a successful response from calling refreshComplete. page is
        // advanced before the request and stepped back if it fails.
        isRefresh = false;
        page += 1;
        startLoad();
        //上拉加载更多
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull-down may start a refresh only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(pcf_container, listView, header);
    }

    public UpdateList getUpDateList() {
        return upDateList;
    }


    /**
     * 更新该列表UI
     */
    public interface UpdateList {
        /**
         * types is the course type of the changed item and position is its index in that tab's
         * list.
         */
        public void update(int types, int position);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        //下拉刷新
        isRefresh = true;
        // Clearing first makes page 1 replace the old rows instead of being appended to them.
        list.clear();
        communityAdapter.notifyDataSetChanged();
        page = 1;
        showLoadingView();
        startLoad();

    }

    /**
     * The keys "type" and "childMode" must match those read in onActivityCreated, and the model is
     * stored as a Serializable.
     */
    public static CommunityFragment newInstance(int type, VerificationFindChildModel model) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("childMode", model);
        CommunityFragment fragment = new CommunityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus no longer holds or calls this
        // fragment.
        EventBus.getDefault().unregister(this);
    }


}
