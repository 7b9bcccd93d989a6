/*
 * Account-switch screen that lists at most three stored users. The view is inflated once with
 * three lists: a plain list with click and long-click listeners, a slide list, and a swipe list
 * with a menu creator and a menu listener. Only the swipe list gets the adapter, which
 * onActivityCreated builds from UserDao. The item listeners and the delete path share the
 * adapter's selected position.
 */
package com.obsalio.app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.obsalio.api.R;
import com.obsalio.app.adapter.AccountAdapter;
import com.obsalio.data.UserInfo;
import com.obsalio.database.UserDao;
import com.obsalio.util.Logger;
import com.obsalio.widget.SlideListView;
import com.obsalio.widget.swipe.SwipeMenuListView;

import java.util.List;

/**
 * 切换账号
 */
public final class SwitchAccountFragment extends BaseSdkFragment {

    private ListView switchListView;

    /**
     * Package-visible so SlideAccountItemClickListener can ask whether item clicks are allowed;
     * onClick also resets it after a delete.
     */
    SlideListView slideListView;

    private SwipeMenuListView swipeListView;

    /**
     * Created in onActivityCreated; every listener reads or sets its selected position, so it must
     * exist before any item click.
     */
    AccountAdapter accountAdapter;

    final Logger logger = Logger.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_switchacn, container, false);

            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);

            switchListView = (ListView) findViewById(R.id.sdk7477_switchacn_lv);
            switchListView.setOnItemClickListener(new SwitchAccountItemClickListener(this));
            switchListView.setOnItemLongClickListener(new SwitchAccountItemLongClickListener(this));

            slideListView = (SlideListView) findViewById(R.id.sdk7477_switchacn_lv_slide);
            slideListView.setOnItemClickListener(new SlideAccountItemClickListener(this));

            swipeListView = (SwipeMenuListView) findViewById(R.id.sdk7477_switchacn_lv_swipe);
            swipeListView.setMenuCreator(new AccountMenuCreator(this));
            swipeListView.setOnMenuItemClickListener(new AccountMenuItemClickListener(this));
            // The swipe list reuses the slide listener, whose click check reads the slide list.
            swipeListView.setOnItemClickListener(new SlideAccountItemClickListener(this));
        }
        return mContentView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<UserInfo> list = UserDao.getInstance().queryAllUsers(); // 查询所有用户
        // Example: five stored users leave rows 0 to 2. With three or fewer users, the list is
        // kept whole.
        if (list.size() > 3) { // 如果大于3个，取前3个
            list = list.subList(0, 3);
        }

        logger.info("" + list.size());

        accountAdapter = new AccountAdapter(mContext, list);
        // The adapter's delete view reports back to this fragment's onClick.
        accountAdapter.setDeleteListener(this);
        swipeListView.setAdapter(accountAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Acts on the adapter's selected position, so a row must be selected first. The user is
        // removed from UserDao by uid and from the adapter's list, the list is redrawn, and the
        // slide list returns to normal.
        if (v.getId() == R.id.sdk7477_switchacn_item_delete) {
            logger.debug("" + accountAdapter.getSelectedPosition());
            UserInfo info = accountAdapter.getSelectedAccount();

            UserDao.getInstance().deleteUser(info.getUid());
            accountAdapter.getAccounts().remove(info);
            accountAdapter.notifyDataSetChanged();
            slideListView.turnNormal();
        }
    }
}
