/*
 * Screen that lists the values from ConfigurationsManager in a ListView, through a
 * ConfigurationsAdapter. It reports its start and stop to analytics. Each time it stops, it writes
 * the configuration states for the inherited mScreenFlavour.
 */
package de.alrinor.refulog.presentation.activities;

import android.os.Bundle;
import android.widget.ListView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.logic.ConfigurationsManager;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.presentation.components.ConfigurationsAdapter;

/**
 * Zeigt ConfigurationsActivity an.
 */
public class ConfigurationsActivity extends SolarObjListMenuActivity {

	/**
	 * Label used for both the started and the stopped analytics events of this screen.
	 */
	public static final String CONFIGURATIONS_SCREEN = "Configurations Screen";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTitleTextView.setText(R.string.screen_configurations_title);
		setContentView(R.layout.screen_configurations);

		// The adapter is filled from the static value list at creation time and is not rebuilt
		// later in this class.
		ConfigurationsAdapter adapter = new ConfigurationsAdapter(this, ConfigurationsManager.getConfigValues());
		ListView listView = (ListView) findViewById(R.id.screen_configurationslist_view);
		listView.setAdapter(adapter);

	}

	@Override
	public void onStart() {
		super.onStart();

		RefulogApplication.publishAnalytics(CONFIGURATIONS_SCREEN, RefulogApplication.ANALYTICS_CATEGORY_SCREEN, RefulogApplication.ANALYTICS_ACTION_STARTED);
	}

	@Override
	protected void onStop() {
		// The states are written before the superclass stop runs, so every departure from the
		// screen saves them.
		ConfigurationsManager.instance().storeConfigStates(mScreenFlavour);
		super.onStop();

		RefulogApplication.publishAnalytics(CONFIGURATIONS_SCREEN, RefulogApplication.ANALYTICS_CATEGORY_SCREEN, RefulogApplication.ANALYTICS_ACTION_STOPPED);
	}
}
