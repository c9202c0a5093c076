/*
 * Hosts four tab fragments in main_container and switches between them from the tab bar. Each
 * fragment is created on first selection and afterwards only hidden and shown, so its state
 * survives tab changes. The Record tab needs a logged-in user with a stored family row; otherwise
 * it opens LoginActivity and the visible tab stays unchanged. Activity results are passed on to
 * every fragment created so far.
 */
package com.garberia.fetalheart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.garberia.community.CommunityFragment;
import com.garberia.fetalheart.main.MainFragment;
import com.garberia.fetalheart.me.MeFragment;
import com.garberia.fetalheart.me.user.LoginActivity;
import com.garberia.fetalheart.record.RecordFragment;
import com.garberia.fetalheart.util.dao.ifcImpl.FamilyIfcImpl;
import com.garberia.fetalheart.util.data.MySharedPreferencesUtil;
import com.garberia.fetalheart.util.myactivity.MyFragmentActivity;

/**
 * The app's host: a container and a bar of four tabs (Home, Record, Community, Me) whose
 * fragments are shown and hidden, so each keeps its handlers.
 */
public class MainActivity extends MyFragmentActivity implements View.OnClickListener {
	private final int[] tabs = { R.id.main_tab_home, R.id.main_tab_record, R.id.main_tab_community, R.id.main_tab_me };
	/**
	 * Slots line up with the indices of tabs; each stays null until that tab is first shown.
	 */
	private final Fragment[] fragments = new Fragment[4];
	/**
	 * Index of the visible tab, -1 before the first showTab.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();
		initView();
		loadView();
	}

	@Override
	protected void initView() {
		for (int id : tabs)
			findViewById(id).setOnClickListener(this);
	}

	@Override
	protected void loadView() {
		showTab(0);
	}

	private Fragment newFragment(int tab) {
		switch (tab) {
		case 0:
			return new MainFragment();
		case 1:
			// RecordFragment needs the family row (due date)
			if (MySharedPreferencesUtil.isLoginIn(context) && new FamilyIfcImpl(context).findAll().size() > 0)
				return new RecordFragment();
			startActivity(new Intent(context, LoginActivity.class));
			overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
			// Null tells showTab to keep the current tab.
			return null;
		case 2:
			return new CommunityFragment();
		case 3:
			return new MeFragment();
		}
		return null;
	}

	private void showTab(int tab) {
		if (tab == current)
			return;
		// A null from newFragment leaves the slot empty, so a later click, for example after
		// logging in, tries again.
		if (fragments[tab] == null && (fragments[tab] = newFragment(tab)) == null)
			return;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// On the first call current is -1 and there is nothing to hide.
		if (current >= 0)
			ft.hide(fragments[current]);
		// Once added, a fragment is only shown again, never added a second time.
		if (fragments[tab].isAdded())
			ft.show(fragments[tab]);
		else
			ft.add(R.id.main_container, fragments[tab]);
		ft.commit();
		current = tab;
		// Only the chosen tab button ends up selected.
		for (int i = 0; i < tabs.length; i++)
			findViewById(tabs[i]).setSelected(i == tab);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++)
			if (tabs[i] == v.getId())
				showTab(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each created fragment gets the result, whichever one started the request.
		for (Fragment f : fragments)
			if (f != null)
				f.onActivityResult(requestCode, resultCode, data);
	}
}
