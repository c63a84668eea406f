/*
 * Base activity that adds a navigation drawer to any subclass by forwarding menu, title,
 * configuration and back-button events to a DrawerDecorator. The analytics tracker is fetched in
 * onCreate, and the decorator is built in onStart from it and the inherited bus, storage and
 * route. Every delegating method below therefore expects onStart to have run first, which the
 * framework order onCreate, onStart, onPostCreate provides for onPostCreate.
 */
package de.beltarix.vimcar.drawer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.vimcar.spots.R;

import de.beltarix.vimcar.ServerAccessingActivity;
import de.beltarix.vimcar.analytics.AnalyticsTracker;
import de.beltarix.vimcar.di.DI;

public abstract class DrawerActivity extends ServerAccessingActivity {

	private DrawerDecorator drawer;
	private AnalyticsTracker analyticsTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		analyticsTracker = DI.from(this).analyticsTracker();
	}

	@Override
	protected void onStart() {
		// A fresh decorator is built on every start. This re-reads the car name and current title
		// and re-registers the drawer listener on the layout.
		drawer = new DrawerDecorator(this, bus, storage, route, analyticsTracker);
		super.onStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_common_drawer, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle gets first refusal, which covers the home icon. Anything it does not
		// consume falls through to the superclass.
		return drawer.onOptionsItemSelected(this, route, item)
				|| super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		drawer.showOrHideDrawerActions(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void setTitle(CharSequence title) {
		drawer.setTitle(title);
		// The title is stored in the decorator first and then read back. The action bar and the
		// decorator's close callback therefore show the same text.
		getSupportActionBar().setTitle(drawer.getTitle());
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawer.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawer.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// Back with the drawer closed opens it instead of leaving. Only when the drawer is already
		// open does the default back handling run.
		if (!drawer.isOpen()) {
			drawer.open();
		} else {
			super.onBackPressed();
		}
	}

	protected void clearDrawerSelection() {
		drawer.clearSelection();
	}


}
