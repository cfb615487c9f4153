package com.sylano.translator;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.sylano.translator.controllers.ControllerAppUUID;
import com.sylano.translator.controllers.fragments.FragmentAbout;
import com.sylano.translator.controllers.fragments.FragmentFirstTime;
import com.sylano.translator.controllers.fragments.FragmentSettings;
import com.sylano.translator.controllers.fragments.FragmentTranslation;
import com.sylano.translator.util.UserSetting;

/**
 * Hosts every screen in R.id.container. On a fresh start it adds the first-time screen when no app
 * ID is available, and the translation screen otherwise.
 */
public class MainActivity
	extends ActionBarActivity
{

	/**
	 * Metode ini untuk membuat pesan peringatan untuk pengguna bahwa
	 * aplikasi ini memerlukan koneksi internet
	 * @param context context untuk dialog yang baru dibuat
	 */
	private class AsyncCheckBasicConfigurations
		extends AsyncTask<Void, Boolean, Boolean>
	{
		private Context mContext = null;

		public AsyncCheckBasicConfigurations(Context context){
			this.mContext= context;
		}

		/**
		 * Runs off the UI thread. It returns true only when an active network exists and is
		 * connected or connecting.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			ConnectivityManager cm = (ConnectivityManager) 
			mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		}

		/**
		 * Runs on the UI thread. The dialog appears only when offline, and OK just cancels it
		 * without retrying the check.
		 */
		@Override
		protected void onPostExecute(Boolean isConnected){
			if (!isConnected){
				new AlertDialog.Builder(mContext)
				.setTitle(getString(R.string.dialog_title_need_internet))
				.setMessage(R.string.dialog_message_need_internet)
				.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
				.show();
			}
		}
	}
	
	private Fragment fFirstTime;
	private Menu actionBarMenu;
	private Boolean isDoItFirstTime = false;
	private FragmentManager manager;


	/**
	 * Creates the Activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		manager = getSupportFragmentManager();

		// Only on a fresh start, because after recreation the fragment manager restores its
		// fragments and adding them again would stack duplicates.
		if (savedInstanceState == null){

			// Cek koneksi internet
			AsyncCheckBasicConfigurations runner = new AsyncCheckBasicConfigurations(this);
			runner.execute();

            // Pengecekan UUID aplikasi
            // untuk menentukan fragment mana yang akan ditampilkan pertama kali
            if (getSharedPreferences(getString(R.string.sharedpref_1), MODE_PRIVATE).getString(getString(R.string.app_uniq_id), null) == null){
                getConfigPreferences();
                doFirstTime();
            } else {
                getConfigPreferences();
                doSecondTime(true);
            }
		}
	}

	/**
	 * ====================================
	 * Metode untuk menangani apabila pengguna pertama kali membuka aplikasi 
	 * maka pengguna aplikasi harus mereset setting di FragemntFirstTime
	 * sebelum dilanjutkan penggunaan aplikasi
	 * ====================================
	 */
	@SuppressLint("NewApi")
	private void doFirstTime(){
		// Set before the options menu is built, so onCreateOptionsMenu leaves out the main menu on
		// the first-time screen.
		isDoItFirstTime = true;

		String tag = getString(R.string.fragment_first_time);
		fFirstTime = FragmentFirstTime.newInstance(this);
		// Kept in a field so onCreateOptionsMenu can pass the menu to this fragment.
		manager.beginTransaction().add(R.id.container, fFirstTime, tag).commit();
	}

	/**
	 * ====================================
	 * Metode untuk menampilkan fragment utama aplikasi
	 * yaitu fragment translation. Pada pemanggilan pertama fragment 
	 * ditambahkan tanpa back stack; selain itu menu utama dipasang 
	 * dan fragment ditambahkan ke back stack jika belum ada.
	 * ====================================
	 */	
	@SuppressLint("NewApi")
	private void doSecondTime(Boolean isCalledFirst){
		String tag = getString(R.string.fragment_translation);
		Fragment f = FragmentTranslation.newInstance();

		FragmentTransaction t = manager.beginTransaction()
				.add(R.id.container, f, tag);
		
		// The call from onCreate adds without a back stack entry, so Back leaves the activity
		// instead of emptying the container.
		if (isCalledFirst)
			t.commit();
		else {
			// Later calls put back the main menu that the first-time screen left out.
			if (actionBarMenu != null)
				getMenuInflater().inflate(R.menu.menu_main_top, actionBarMenu);
			
			// Jika fragment translation belum ada
			if (manager.findFragmentByTag(tag)==null) {
				// When the fragment already exists, the prepared transaction is never committed
				// and the top back stack entry is popped instead.
				t.addToBackStack(null); 
				t.commit();
			}
            else
				manager.findFragmentByTag(tag).getFragmentManager().popBackStack();
		}
	}

	/**
	 * ====================================
	 * onCreateOptionsMenu
	 * ====================================
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Jika ini bukan first time
		if (!isDoItFirstTime)
			// Hanya menerapkan menu utama top
			getMenuInflater().inflate(R.menu.menu_main_top, menu);

		// Kept so doSecondTime can inflate the main menu into it later.
		actionBarMenu = menu;
		
		// reset menu
		if (fFirstTime != null)
			((FragmentFirstTime) fFirstTime).setActionBarMenu(menu);
	
		return true;
	}

	/**
	 * <p>
	 * Event handler untuk option item yang dipilih aplikasi 
	 * dikembalikan ke tampak semula
	 * </p>
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			String tag = getString(R.string.fragment_setting);
			// Pressing again while settings is shown pops it, which undoes both the hide and the
			// add below.
			if (manager.findFragmentByTag(tag)==null) {
				
				FragmentTransaction t = manager.beginTransaction();
				Fragment fT = manager.findFragmentByTag(getString(R.string.fragment_translation));
				// Hidden rather than removed so it keeps its state. A fragment tagged
				// fragment_translation must already exist here.
				t.hide(fT);
				t.add(R.id.container, FragmentSettings.newInstance(), getString(R.string.fragment_setting));
				t.addToBackStack(null);
				t.commit();
				
			} else
				manager.findFragmentByTag(tag).getFragmentManager().popBackStack();
			return true;
		} else if (id == R.id.action_about) {
			String tag = getString(R.string.fragment_about);
			if (manager.findFragmentByTag(tag)==null) {
				
				FragmentTransaction t = manager.beginTransaction();
				Fragment fT = manager.findFragmentByTag(getString(R.string.fragment_translation));
				t.hide(fT);
				t.add(R.id.container, FragmentAbout.newInstance(), getString(R.string.fragment_about));
				t.addToBackStack(null);
				t.commit();
				
			} else
				manager.findFragmentByTag(tag).getFragmentManager().popBackStack();
		}

		// The about branch also ends here, so its result is whatever the superclass returns.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * <p>
	 * Reads the local SharedPreferences.
	 * </p>
	 */
	@SuppressLint("NewApi")
	private void getConfigPreferences(){
		Resources res = getResources();
		SharedPreferences pref = getSharedPreferences(getString(R.string.sharedpref_1), MODE_PRIVATE);

		// Reads the stored app ID, or generates and stores one when none exists. The user settings
		// are read from the same preferences file.
		ControllerAppUUID.readUUID(res, pref);
		UserSetting.readUserSetting(this, pref);
	}
	
}
