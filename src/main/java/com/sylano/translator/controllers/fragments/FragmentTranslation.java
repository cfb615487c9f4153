/*
 * Runs the translator screen: the user types text, it is stored with the chosen language pair in
 * the local SQLite database, sent to a translation web API, and the question and reply appear in a
 * list fed by a cursor loader. On first creation a background thread reads the last used language
 * pair, and handleMessage fills from and to, starts the loader and enables the language controls.
 * The send button inserts a transaction, reloads the list and starts an HTTP GET, whose callback
 * posts DONE_TRANSLATE back so translateDone can store the reply, optionally speak it, and reload.
 * Language, copy and delete dialogs return to onActivityResult under request codes. Every
 * forceLoad needs the loader that onCreateLoader sets, so it must run after initLoader.
 */
package com.sylano.translator.controllers.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sylano.translator.MyApplication;
import com.sylano.translator.R;
import com.sylano.translator.controllers.ControllerTranslatorAPI;
import com.sylano.translator.controllers.WrapperClipBoard;
import com.sylano.translator.controllers.adapters.TranslationAdapter;
import com.sylano.translator.controllers.adapters.XTranslationLoader;
import com.sylano.translator.models.DatabaseHelper;
import com.sylano.translator.models.Language;
import com.sylano.translator.models.Question;
import com.sylano.translator.models.TranslateTransaction;
import com.sylano.translator.models.Translation;
import com.sylano.translator.util.AdmobUtil;
import com.sylano.translator.util.HandlerListener;
import com.sylano.translator.util.LocaleFromLanguage;
import com.sylano.translator.util.MyHandler;
import com.sylano.translator.util.UserSetting;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.Header;

/**
 * The adapter receives this fragment for both of its callback arguments, so its row buttons route
 * into onClick here, and messages from the handler arrive in handleMessage.
 */
public class FragmentTranslation extends Fragment 
implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, HandlerListener, TextToSpeech.OnInitListener{
	
	private View fragmentView;
	private InputMethodManager imm;
	
	private MyHandler handler;
	private TextToSpeech mTTS;
	
	/**
	 * Request codes for dialogs opened with setTargetFragment. LANG_FROM also serves as the loader
	 * id given to initLoader.
	 */
	private static final int LANG_FROM = 0;
	private static final int LANG_TO = 1;
	private static final int COPY_TEXT = 4;
	private static final int DELETE_TEXT = 5;
	
	private Language from;
	private Language to;
	private TextView textFrom;
	private TextView textTo;
	private View switchLang;
	private EditText editTextQuestion;
	private TranslationAdapter adapter;
	private WrapperClipBoard wrapperClipboard;
	private android.text.ClipboardManager clipboard;
	/**
	 * Static, so it is computed once per class load. It decides whether wrapperClipboard or the
	 * older clipboard is created, and the COPY_TEXT branch checks the same flag.
	 */
	private static boolean isNewClipBoardAvalaible = FragmentTranslationHelper.isNewClipboardAvailable();
	
	/**
	 * Set by handleMessage once a language pair exists. Because the instance is retained, it
	 * survives view recreation, letting onCreateView skip the database lookup. It also gates
	 * sending.
	 */
	private boolean isLanguageLoaded = false;
	/**
	 * Cleared in onStop and onDestroy so the next finished load after a restart calls showAds
	 * again.
	 */
	private boolean isAdsLoaded = false;
	private Boolean isDebugMode = false;
	/**
	 * One client is shared by all requests so that onDestroy can cancel every pending one.
	 */
	private AsyncHttpClient httpClient = new AsyncHttpClient();
	/**
	 * Handler message codes, as msg.what.
	 */
	private final int HANDLE_LANG_USED = 0;
	/**
	 * msg.obj is the five-slot Object[] built in sendTextToTranslate.
	 */
	private final int DONE_TRANSLATE = 1;
	private final int FORCE_LOAD = 2;
	/**
	 * Assigned only in onCreateLoader. Because the instance is retained, the field keeps pointing
	 * at the same loader that initLoader reuses after recreation.
	 */
	private XTranslationLoader loader;
	private ListView listView;
	private AdView adView;
	
	private Context mContext;
	
	public static Fragment newInstance(){
		Fragment f =  new FragmentTranslation();
		// Retaining keeps from, to, loader and isLanguageLoaded across activity recreation. Only
		// the views are rebuilt.
		f.setRetainInstance(true);
		return f;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Holds the activity until onDetach. The loader callbacks check it before touching the
		// adapter.
		this.mContext = activity;
		// The text-to-speech engine is built on the application context, so it does not hold on to
		// the activity.
		this.mTTS = FragmentTranslationHelper.getTTSEngine(MyApplication.getContext());
		
		if(isDebugMode) Log.v("fragment","on attach -- debug = "+isDebugMode.toString());
	}
		
	@Override
	public void onDetach() {
		// Clearing the context makes onLoadFinished and onLoaderReset ignore results that arrive
		// after detach.
		this.mContext = null;
		this.clipboard = null;
		super.onDetach();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Exactly one of wrapperClipboard and clipboard gets set here.
		if(isNewClipBoardAvalaible) this.wrapperClipboard = new WrapperClipBoard(mContext);
		else this.clipboard = (android.text.ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The handler must exist before onCreateView's background lookup posts to it.
    	handler = new MyHandler(this);
    	
		// mContext is already set because onAttach runs before onCreate.
		isDebugMode = mContext.getResources().getBoolean(R.bool.is_debug_mode);

		if(isDebugMode) Log.v("fragment","on create -- debug = "+isDebugMode.toString());
		super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onStart() {
    	super.onStart();
        
		isDebugMode = mContext.getResources().getBoolean(R.bool.is_debug_mode);
		if(isDebugMode) Log.v("fragment","on start -- debug = "+isDebugMode.toString());
    }
    
    @Override
    public void onPause() {
    	if(adView != null ){
            adView.pause();
    	}
    	
        if(handler != null){
        	handler.pause();
        }
        
        super.onPause();
        if(isDebugMode) Log.v("fragment","on pause -- debug = "+isDebugMode.toString());
    }
    
    @Override
    public void onResume() {
    	if(adView != null ){
            adView.resume();
    	}
    	
        if(handler != null){
        	handler.resume();
        }
        
        super.onResume();
        if(isDebugMode) Log.v("fragment","on resume -- debug = "+isDebugMode.toString());
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    }
    
	@Override
	public void onStop() {
		super.onStop();
		// The ad is shown again on the next load after the fragment restarts.
		isAdsLoaded = false;
    	if(isDebugMode) Log.v("fragment","on stop -- debug = "+isDebugMode.toString());
	}
	
    @Override
    public void onDestroy() {
    	// Pending messages are dropped so that no HANDLE_LANG_USED or DONE_TRANSLATE reaches the
    	// fragment after destroy. The client is then told to interrupt any requests still in
    	// flight.
    	if(handler != null) handler.removeCallbacksAndMessages(null);
    	
    	if(httpClient != null) httpClient.cancelAllRequests(true);
    	// The engine is stopped and shut down, then nulled, so the null checks in onClick and
    	// translateDone skip speaking.
    	if(mTTS != null){
			mTTS.stop();
			mTTS.shutdown();
			mTTS = null;
		}
    	
    	if(adView != null) adView.destroy();
    	
    	isAdsLoaded = false;
    	
    	imm = null;
    	
    	super.onDestroy();
		if(isDebugMode) Log.v("fragment","on destroy -- debug = "+isDebugMode.toString());
    }
    
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		if(!hidden) {
			// When the fragment becomes visible again, the list is reloaded. This depends on the
			// loader already existing.
			this.loader.forceLoad();
			if(this.editTextQuestion != null) this.editTextQuestion.requestFocus();
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_translation, container, false);
        
        fragmentView.findViewById(R.id.send_text).setOnClickListener(this);
        
        listView = (ListView) fragmentView.findViewById(R.id.listview);
        // The adapter starts with no cursor. onLoadFinished swaps one in.
        adapter = new TranslationAdapter(mContext, null,  this, this);
        listView.setAdapter(adapter);
        
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View iview, int pos, long id) {
				iview.requestFocus();
				// The fragment is looked up by its tag, and it opens the delete dialog with the
				// row position and id. That id later reaches deleteTranslationByTransId.
				FragmentTranslation fT = (FragmentTranslation) getFragmentManager().findFragmentByTag(getString(R.string.fragment_translation));
				fT.showDeleteDialog(pos,id);
				return true;
			}
        });
        
        editTextQuestion = (EditText) fragmentView.findViewById(R.id.edittext_question);
        editTextQuestion.requestFocus();
        
        switchLang = fragmentView.findViewById(R.id.switch_lang);
        textFrom = (TextView) fragmentView.findViewById(R.id.lang_from);
        textTo = (TextView) fragmentView.findViewById(R.id.lang_to);
        
        // First creation: the labels and listeners stay unset until the asynchronous lookup
        // finishes in handleMessage.
        if(!isLanguageLoaded) {
        	searchLastLanguageUsed();
        }
        /** Language loaded, initiated loader! */
        else {
        	// Retained instance after recreation: from and to are already known, so the labels and
        	// listeners are set directly. initLoader reuses the existing loader registered under
        	// LANG_FROM.
        	textFrom.setText(from.getLang());
            textTo.setText(to.getLang());
            
    		textFrom.setOnClickListener(this);
            textTo.setOnClickListener(this);
            
            switchLang.setOnClickListener(this);
    		
        	getLoaderManager().initLoader(LANG_FROM, null, this);
        }
        
        if(isDebugMode) {
        	// The debug flag is made visible on screen by suffixing the hint.
        	editTextQuestion.setHint(editTextQuestion.getHint() + " -- debug mode");
    		Log.v("fragment","on create view -- debug = "+isDebugMode.toString());
        }
        
        return fragmentView;
    }
    
    @Override
    public void onDestroyView() {
    	// The retained fragment outlives its views, so references to the old view tree are dropped
    	// here.
    	this.editTextQuestion = null;
    	this.textFrom = null;
    	this.textTo = null;
    	this.switchLang = null;
    	this.listView = null;
    	this.fragmentView = null;
    	super.onDestroyView();
    }

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The chosen language comes back as extras "_id", "lang" and "lang_code", with "_id"
		// defaulting to -1. The existing from object is changed in place, then the loader gets the
		// pair and reloads.
		if(requestCode == LANG_FROM){
			long id = data.getLongExtra("_id", -1);
			String lang = data.getStringExtra("lang");
			String langCode = data.getStringExtra("lang_code");
			from.setId(id);
			from.setLang(lang);
			from.setLangCode(langCode);
			textFrom.setText(lang);
			loader.setLanguage(from, to);
			loader.forceLoad();
		}
		
		else if(requestCode == LANG_TO){
			// This mirrors LANG_FROM but updates the target language and its label.
			long id = data.getLongExtra("_id", -1);
			String lang = data.getStringExtra("lang");
			String langCode = data.getStringExtra("lang_code");
			to.setId(id);
			to.setLang(lang);
			to.setLangCode(langCode);
			textTo.setText(lang);
			loader.setLanguage(from, to);
			loader.forceLoad();
		}
		
		else if(requestCode == COPY_TEXT){
			String text = data.getStringExtra("text");
			// An empty string copies nothing and shows no toast.
			if(!text.equalsIgnoreCase("")){
				if(isNewClipBoardAvalaible){
					wrapperClipboard.copy(text);
				} else {
					clipboard.setText(text);
				}
				Toast.makeText(mContext, R.string.text_text_copied, Toast.LENGTH_SHORT).show();	
			}
		}
		
		else if(requestCode == DELETE_TEXT){
			
			// Both extras default to 0 when absent.
			final int position = data.getIntExtra("position",0);
			final long id = data.getLongExtra("id", 0);
			
			listView = (ListView) getView().findViewById(R.id.listview);
			// Transcript mode is turned off so the reload after deletion does not jump the list to
			// the bottom. The one-shot layout listener below turns ALWAYS_SCROLL back on after the
			// next layout.
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(MyApplication.getContext());
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The row is deleted by the id passed to showDeleteDialog. The position is used only
			// in the log line.
			dbHelper.deleteTranslationByTransId(db,id);
			Log.v("delete text",Integer.toString(position)+" , "+Long.toString(id));
			
			Toast.makeText(mContext, R.string.text_text_deleted, Toast.LENGTH_SHORT).show();	
			loader.forceLoad();
			listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

				@Override
				public void onGlobalLayout() {
					listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					
		        	try{
		        		// removeOnGlobalLayoutListener exists only on newer platform levels. On
		        		// older ones it throws NoSuchMethodError, and the older
		        		// removeGlobalOnLayoutListener is used instead, which is also why NewApi
		        		// is suppressed.
		        		listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		        	}catch (NoSuchMethodError e) {
		        		listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        	}
				}
			});
		}
	}
    
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// Called by initLoader only when no loader with this id exists yet. It reads from and
			// to, so those must already be set.
			loader = new XTranslationLoader(mContext);
			loader.setLanguage(from, to);
			return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if(mContext != null){
			adapter.swapCursor(cursor);
			
			// Ads are shown at most once per start, on the first finished load.
			if(!isAdsLoaded) {
				showAds();
				isAdsLoaded = true;
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The adapter lets go of the cursor the loader is about to release.
		if(mContext != null) adapter.swapCursor(null);
	}
	
	/** Send clean HTTP Request */
	private void sendTextToTranslate(TranslateTransaction lastTransaction){
		
		// A null transaction sends nothing.
		if(lastTransaction != null) {

			// async load 
			final Question q;
			final Translation t;
			final TranslateTransaction tt;
			
			q = lastTransaction.getQuestion();
			t = lastTransaction.getTranslation();
			tt = lastTransaction;
			
			// The URL is built from the source language code, the target language code and the
			// question text.
			String url = ControllerTranslatorAPI.getAPIRequestURL(getResources(), q.getLang().getLangCode(), t.getLang().getLangCode(), q.getText());
			
			// The client settings are reapplied on every call: redirects, a timeout taken from
			// resources, and a user agent made of the app name, " - ", and the version name.
			httpClient.setEnableRedirects(true, true);
			httpClient.setTimeout(getResources().getInteger(R.integer.connection_timeout));
			httpClient.setUserAgent(getResources().getString(R.string.app_name) + " - " + getResources().getString(R.string.app_versionName));
			
			httpClient.get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                }

				@Override	
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					
				    String result = "Encoding Error";
                    try {
                        result = new String(response, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // keep the default result
                    }
                    // Payload order is fixed: [0] error marker or null on success, [1] body text,
                    // [2] question, [3] translation, [4] transaction. handleMessage unpacks
                    // DONE_TRANSLATE in this same order.
                    Object[] obj = new Object[5];
                    obj[0] = null;
                    obj[1] = result;
                    obj[2] = q;
                    obj[3] = t;
                    obj[4] = tt;
                    
                    // The reply is handed to handleMessage through the handler rather than handled
                    // in this callback.
                    Message msg = handler.obtainMessage(DONE_TRANSLATE);
                    msg.obj = obj;
                    handler.sendMessage(msg);
                }

				@Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                	
				    // errorResponse may be null, and decoding it then throws. The catch replaces
				    // it with the status text, so a 503 with no body gives "Internet Error - 503".
				    String errorResult;
                    try {
                        errorResult = new String(errorResponse, "UTF-8");
                    } catch (Exception e1) {
                        errorResult = "Internet Error - " + Integer.toString(statusCode);
                    }
                    
                    Object[] obj = new Object[5];
                    // Any non-null marker such as "ERROR:503" makes translateDone flag the
                    // transaction as an error.
                    obj[0] = "ERROR:" + Integer.toString(statusCode);
                    obj[1] = errorResult;
                    obj[2] = q;
                    obj[3] = t;
                    obj[4] = tt;
                    
                    Message msg = handler.obtainMessage(DONE_TRANSLATE);
                    msg.obj = obj;
                    handler.sendMessage(msg);
                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }
            });
		}
	}
	
	/**
	 * Runs from handleMessage after every reply, good or bad. In either case the trimmed, decoded
	 * text is stored as the translation, stamped with the current time, inserted, and the list is
	 * reloaded.
	 */
	private void translateDone(String e, String result, Question q, Translation t, TranslateTransaction lastTransaction) {
		
		editTextQuestion.setEnabled(true);
		editTextQuestion.requestFocus();
		
		// Trimmed, then XML entities are decoded, e.g. "&amp;" becomes "&".
		String s = StringEscapeUtils.unescapeXml(result.trim());
		
		// An error sets the flag to 1 and skips the alert sound and speech. The error body is
		// still saved as the translation text.
		if(e != null){
			lastTransaction.setIsError(1); 
		} else if(s != null){
			
			lastTransaction.setIsError(0); 
			
			if(UserSetting.getAlertOnResult()){
				FragmentTranslationHelper.playAlertSound(mContext);
			}
			
			// Speech uses the target language's locale and falls back to Locale.US when data is
			// missing or the language is unsupported. QUEUE_FLUSH cuts off anything still being
			// spoken.
			if(UserSetting.getAutoTTS() && mTTS != null) {
				final Locale lang = LocaleFromLanguage.getLocale(t.getLang().getLangCode());
				int r = mTTS.isLanguageAvailable(lang);
				if (r == TextToSpeech.LANG_MISSING_DATA || r == TextToSpeech.LANG_NOT_SUPPORTED){
					mTTS.setLanguage(Locale.US);
				} else {
					mTTS.setLanguage(lang);
				}
				mTTS.speak(s, TextToSpeech.QUEUE_FLUSH, null);
			}
		}
		t.setTime(System.currentTimeMillis());
		t.setText(s);
		// This requires mContext, so it relies on onDestroy having removed pending messages before
		// detach.
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext.getApplicationContext());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		dbHelper.insertTranslationResult(db, lastTransaction);
		this.loader.forceLoad();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id){
			// Each language label opens the picker; its result comes back under LANG_FROM or LANG_TO.
			case R.id.lang_from	:
			case R.id.lang_to :{
				String tag = getString(R.string.fragment_dialog_choose_language);
				// Only one picker dialog can be open at a time. The request code records which
				// label was tapped.
				if(getFragmentManager().findFragmentByTag(tag) == null) {
					DialogFragment f = FragmentDialogChooseLanguage.newInstance();
					f.setTargetFragment(this, id == R.id.lang_from ? LANG_FROM : LANG_TO);
					f.show(getFragmentManager(), tag);
				}
				break;
			}
			// The switch button swaps source and target.
			case R.id.switch_lang :{
				// The references are swapped and the loader gets the new pair. For example,
				// Indonesian to English becomes English to Indonesian, and the hint reads "Write
				// English text here..".
				Language temp = from;
				from = to;
				to = temp;
				textFrom.setText(from.getLang());
				textTo.setText(to.getLang());
				loader.setLanguage(from, to);
				editTextQuestion.setHint("Write " + from.getLang() + " text here..");
				loader.forceLoad();
				break;
			}
			case R.id.btn_sound_question	: 
			case R.id.btn_sound_answer : {
				// Rows carry their text and language code as view tags. A null text, or no engine,
				// skips speaking.
				final String text = (String)v.getTag(R.id.text);
				final String langCode = (String)v.getTag(R.id.language);
				if (mTTS != null && text != null){
					final Locale lang = LocaleFromLanguage.getLocale(langCode);
					int r = mTTS.isLanguageAvailable(lang);
					if (r == TextToSpeech.LANG_MISSING_DATA || r == TextToSpeech.LANG_NOT_SUPPORTED){
						mTTS.setLanguage(Locale.US);
					} else {
						mTTS.setLanguage(lang);
					}
					// QUEUE_ADD appends, so tapping several rows plays them in turn.
					mTTS.speak(text,TextToSpeech.QUEUE_ADD, null);
				}
				break;
			}
			case R.id.send_text : {
				final String text =  editTextQuestion.getText().toString();
				// The input is cleared before the checks, so text typed before the languages load
				// is discarded without being sent.
				editTextQuestion.setText("");
				// The keyboard is hidden only when the send button holds focus.
				if(v.isFocused()) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				if(isLanguageLoaded && !text.equalsIgnoreCase("")){
					DatabaseHelper dbHelper = DatabaseHelper.getInstance(MyApplication.getContext());
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					
					Question q = new Question();
					q.setLang(from);
					q.setTime(System.currentTimeMillis());
					q.setText(text);
					
					Translation t = new Translation();
					t.setLang(to);
					
					// The transaction is stored before the request, so forceLoad lists the
					// question before the reply comes back.
					TranslateTransaction lastTransaction = dbHelper.insertTranslateTransaction(db, q, t, 0);
					
					loader.forceLoad();
					
					// This returns at once. The reply arrives later as DONE_TRANSLATE.
					sendTextToTranslate(lastTransaction);
				}
				break;
			}
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		// The cursor comes from searchLastLanguageUsed on a background thread. Both an empty
		// cursor and a last row whose first column is 0 fall back to Indonesian ("id", id 2) to
		// English ("en", id 1). Otherwise the pair is read from the named quest_lang_* and
		// trans_lang_* columns.
		if(msg.what == HANDLE_LANG_USED){
			from = new Language();
			to = new Language();
			
			Cursor c = (Cursor)msg.obj;
			
			if(c.getCount()==0){
				// No language used yet, set default value
				from.setId(2); // Indonesian 
				from.setLang("Indonesian");
				from.setLangCode("id");
				
				to.setId(1); // English
				to.setLang("English");
				to.setLangCode("en");
				
				// initLoader runs only after from and to are filled, because onCreateLoader reads
				// them.
				getLoaderManager().initLoader(LANG_FROM, null, this);
				
				textFrom.setText(from.getLang());
				textTo.setText(to.getLang());
				isLanguageLoaded = true;
			} else if(c.moveToLast()){
				if(c.getLong(0)==0){
					from.setId(2); // Indonesian 
					from.setLang("Indonesian");
					from.setLangCode("id");
					
					to.setId(1); // English
					to.setLang("English");
					to.setLangCode("en");
					
					getLoaderManager().initLoader(LANG_FROM, null, this);
					
					textFrom.setText(from.getLang());
					textTo.setText(to.getLang());
				} else {
					from.setId(c.getLong(c.getColumnIndex("quest_lang_id")));
					from.setLang(c.getString(c.getColumnIndex("quest_lang")));
					from.setLangCode(c.getString(c.getColumnIndex("quest_lang_code")));
					
					to.setId(c.getLong(c.getColumnIndex("trans_lang_id")));
					to.setLang(c.getString(c.getColumnIndex("trans_lang")));
					to.setLangCode(c.getString(c.getColumnIndex("trans_lang_code")));
					
					getLoaderManager().initLoader(LANG_FROM, null, this);
					
					textFrom.setText(from.getLang());
	                textTo.setText(to.getLang());
				}
				isLanguageLoaded = true;
			}
			// Listeners are attached only at this point, so the picker and the swap button cannot
			// act before from and to exist.
			this.editTextQuestion.setHint("Write " + from.getLang() + " text here..");
			textTo.setOnClickListener(this);
			textFrom.setOnClickListener(this);
			this.switchLang.setOnClickListener(this);
			// The receiving side owns the cursor, so it is closed here after its values have been
			// copied.
			if(c!=null)c.close();
		} 
		
		else if (msg.what == FORCE_LOAD) {
			this.loader.forceLoad();
		} 
		
		else if (msg.what == DONE_TRANSLATE){
			final Object[] obj = (Object[])msg.obj;
			// Slots are unpacked in the order fixed by sendTextToTranslate.
			final String e = (String) obj[0];
			final String result = (String) obj[1];
			final Question q = (Question) obj[2];
			final Translation t = (Translation) obj[3];
			final TranslateTransaction tt = (TranslateTransaction) obj[4];
			translateDone(e, result, q, t,tt);
		}
	}
	
	
	private void searchLastLanguageUsed(){
		// The database query runs off the UI thread. Its cursor is passed through the handler and
		// closed in handleMessage.
		final Thread t = new Thread(new Runnable(){

			@Override
			public void run() {
				DatabaseHelper dbHelper = DatabaseHelper.getInstance(MyApplication.getContext());
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				Cursor c = dbHelper.getLastLanguageUsed(db);
				Message msg = handler.obtainMessage(HANDLE_LANG_USED);
				msg.obj = c;
				handler.sendMessage(msg);
			}	
		});
		t.start();
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
	}
	
	@Override
	public void onInit(int status) {
	}

	public void showClipBoard(String text,View v) {
	    // DialogFragment.show() will take care of adding the fragment
	    // in a transaction. Nothing is shown while the dialog is already showing.
		String tag = getString(R.string.fragment_dialog_copy_text);
	    FragmentManager manager = getFragmentManager();
	    Fragment prev = manager.findFragmentByTag(tag);
	    
	    // Empty text opens no dialog. The copied text returns through onActivityResult under
	    // COPY_TEXT.
	    if(!text.equalsIgnoreCase("") && prev == null) {
	    	
	    	DialogFragment f = FragmentDialogCopyText.newInstance(text);
	        f.setTargetFragment(this, COPY_TEXT);
	    	
	    	f.show(manager, tag);
	    }
	}
	
	public void showDeleteDialog(int position,long id) {
	    // DialogFragment.show() will take care of adding the fragment
	    // in a transaction. Nothing is shown while the dialog is already showing.
		String tag = getString(R.string.fragment_dialog_delete);
	    FragmentManager manager = getFragmentManager();
	    Fragment prev = manager.findFragmentByTag(tag);
	    
	    if(prev == null) {
	    	// The dialog returns "position" and "id" extras, which onActivityResult reads under
	    	// DELETE_TEXT.
	    	DialogFragment f = FragmentDialogDelete.newInstance(position,id);
	        f.setTargetFragment(this, DELETE_TEXT);
	    	f.show(manager, tag);
	    }
	}
	
	public boolean isItemChecked(int pos){
		// This uses the list view, which is null between onDestroyView and the next onCreateView.
		return this.listView.isItemChecked(pos);
	}
	
	/**
	 * Load ADS After Language has been loaded
	 */
	public void showAds(){
		// Nothing happens without a view, for example after onDestroyView.
		if(this.fragmentView != null) {
	        adView = AdmobUtil.getInstance("banner",mContext);
	        LinearLayout layout = (LinearLayout) fragmentView.findViewById(R.id.adView);
	        // The banner starts hidden, and the helper then handles loading and showing it.
	        adView.setVisibility(View.GONE);
	        // The banner is added only if no view with its id is already in the layout, so
	        // repeated calls after a restart do not add it twice.
	        if (fragmentView.findViewById(adView.getId()) == null) {
	        	layout.addView(adView);
        	}
	        FragmentTranslationHelper fTHelper = new FragmentTranslationHelper();
	        fTHelper.showAds(adView, isDebugMode);
		}
	}
	
}
