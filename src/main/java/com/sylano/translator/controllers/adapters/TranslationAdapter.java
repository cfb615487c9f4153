/*
 * Backs a list of translation rows from a cursor, choosing one of three layouts per row: loading
 * when trans_time_rec is null, error when is_error is 1, otherwise answered. newView inflates that
 * layout, wires the sound buttons to the listener passed in and the text long clicks to this
 * adapter, and keeps the found views in a TranslationViewHolder. bindView reuses that holder to
 * refresh the texts and the language and text tags on the sound buttons. Long clicks on question
 * or answer text are handed to the fragment's showClipBoard.
 */
package com.sylano.translator.controllers.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylano.translator.R;
import com.sylano.translator.controllers.fragments.FragmentTranslation;

/**
 * Class Translation Adapter
 */
public class TranslationAdapter
extends CursorAdapter
implements View.OnLongClickListener
{
	
	/**
	 * Created once from the constructor's context and reused by newView for every inflation.
	 */
	private LayoutInflater inflater;
	/**
	 * One listener is shared by all sound buttons, and each button carries its own language and
	 * text as tags under R.id.language and R.id.text.
	 */
	private View.OnClickListener listenerBtnSound;
	private FragmentTranslation mFragment;

	/**
	 * Type values must stay in 0..TYPE_COUNT-1, because the list recycles views per type and
	 * getViewTypeCount returns TYPE_COUNT.
	 */
	public static final int TYPE_ANSWERED	= 0;
	public static final int TYPE_LOADING	= 1;
	public static final int TYPE_ERROR		= 2;
	public static final int TYPE_COUNT 		= 3;

	/**
	 * @param context Context
	 * @param c Cursor
	 * @param listener listener untuk tombol suara
	 * @param fragment fragment
	 */
	public TranslationAdapter(
		Context context, Cursor c,
		View.OnClickListener listener, FragmentTranslation fragment){
		// Passing false turns off automatic requery, so the adapter does not refresh the cursor
		// itself when its data changes.
		super(context, c, false);
		this.inflater = LayoutInflater.from(context);
		this.listenerBtnSound = listener;
		this.mFragment = fragment;
	}
	
	
	/**
	 * ====================================
	 * Metode yang mendefinisikan berapa banyak jenis layout 
	 * yang berbeda untuk item.
	 * ====================================
	 */
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return, which is three
		// here.
		return TYPE_COUNT;
	}

	/**
	 * ====================================
	 * Metode ini didefinisikan dan dikembalikan integer. 
	 * Kemudian int dikembalikan, dipakai untuk menentukan mana view
	 * ====================================
	 */
	@Override
	public int getItemViewType(int position) {
		// getItem moves the adapter's cursor to position and returns it, so the cast reads that
		// row.
		return getItemViewType((Cursor) getItem(position));
	}
	
	/**
	 * 
	 * Metode ini untuk menentukan jenis view dari baris cursor:
	 * loading, error, atau sudah dijawab
	 * 
	 * @param c cursor
	 * @return int
	 */
	private int getItemViewType(Cursor c){
		// A null trans_time_rec is checked first, so such a row counts as loading even if is_error
		// is set.
		if (c.isNull(c.getColumnIndex("trans_time_rec"))){
			return TYPE_LOADING;
		} else {
			// Once a time is recorded, only is_error equal to 1 means error; any other value, such
			// as 0 or 2, gives TYPE_ANSWERED.
			if (c.getInt(c.getColumnIndex("is_error"))==1){
				return TYPE_ERROR;
			} else{
				return TYPE_ANSWERED;
			}
		}
	}
	
	/**
	 * 
	 * Mengisi ulang view yang sudah ada dengan data dari cursor.
	 * 
	 * @param convertView View
	 * @param context Context
	 * @param c Cursor
	 */

	@Override
	public void bindView(View convertView, Context context, Cursor c) {

		// The list recycles views per view type, so convertView was built by newView for a row of
		// this same type and its holder has the views this branch touches.
		int type = getItemViewType(c);

		String qText     = c.getString(c.getColumnIndex("quest_text"));
		String qLangCode = c.getString(c.getColumnIndex("quest_lang_code"));
		String tText     = c.getString(c.getColumnIndex("trans_text"));
		String tLangCode = c.getString(c.getColumnIndex("trans_lang_code"));

        // Loading holders keep only the question text and question button; textTranslation and
        // btnSoundAnswer are null there, so this branch must not touch them.
        if (type == TYPE_LOADING) {
            TranslationViewHolder holder = (TranslationViewHolder) convertView.getTag();
            holder.btnSoundQuestion.setTag(R.id.language, qLangCode);
            holder.btnSoundQuestion.setTag(R.id.text, qText);
            holder.textQuestion.setText(qText);

        } else{
            TranslationViewHolder holder = (TranslationViewHolder) convertView.getTag();

            holder.textQuestion.setText(qText);
            holder.textTranslation.setText(tText);

            holder.btnSoundQuestion.setTag(R.id.language, qLangCode);
            holder.btnSoundQuestion.setTag(R.id.text, qText);

            // Error holders have no answer button, so only answered rows retag it; the translation
            // text is set for both error and answered rows.
            if (type == TYPE_ANSWERED) {
                holder.btnSoundAnswer.setTag(R.id.language, tLangCode);
                holder.btnSoundAnswer.setTag(R.id.text, tText);
            }
        }

	}

	/**
	 * ====================================
	 * Membuat view baru sesuai jenis item, yang mewakili 
	 * setiap obyek dalam isi adapter
	 * ====================================
	 */
	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {

        // deklarasi objek
        String qText     = c.getString(c.getColumnIndex("quest_text"));
        String qLangCode = c.getString(c.getColumnIndex("quest_lang_code"));
        String tText     = c.getString(c.getColumnIndex("trans_text"));
        String tLangCode = c.getString(c.getColumnIndex("trans_lang_code"));

        // setup view holder
        TranslationViewHolder holder;
        View view; TextView text;
        int type = getItemViewType(c);

        // Each branch inflates its own layout with attachToRoot false so the list attaches the
        // view itself. It then sets the same tags that bindView later rewrites.
        if (type == TYPE_LOADING){
            // set xml
            view = inflater.inflate(R.layout.view_translate_loading, parent, false);

            // bind
            text = (TextView) view.findViewById(R.id.text_translate_question);
            text.setText(qText);
            // onLongClick reacts only to the two text view ids, so these are the only views given
            // this listener.
            text.setOnLongClickListener(this);

            View btnSoundQuestion = view.findViewById(R.id.btn_sound_question);
            btnSoundQuestion.setTag(R.id.language, qLangCode);
            btnSoundQuestion.setTag(R.id.text, qText);
            btnSoundQuestion.setOnClickListener(listenerBtnSound);

            // setTag
            holder = new TranslationViewHolder();
            // The holder is stored as the view's tag; bindView casts getTag back, so every view
            // returned here must carry one.
            holder.btnSoundQuestion = btnSoundQuestion; holder.textQuestion = text;
            view.setTag(holder);

        } else if (type == TYPE_ERROR) {
            view = inflater.inflate(R.layout.view_translate_error, parent, false);

            // bind
            text = (TextView) view.findViewById(R.id.text_translate_question);
            text.setText(qText);
            text.setOnLongClickListener(this);

            TextView textTranslate = (TextView) view.findViewById(R.id.text_translate_answer);
            textTranslate.setText(tText);
            textTranslate.setOnLongClickListener(this);

            View btnSoundQuestion = view.findViewById(R.id.btn_sound_question);
            btnSoundQuestion.setTag(R.id.language, qLangCode);
            btnSoundQuestion.setTag(R.id.text, qText);

            btnSoundQuestion.setOnClickListener(listenerBtnSound);

            // setTag
            holder = new TranslationViewHolder();
            // btnSoundAnswer stays null for error rows, because no answer sound button is wired in
            // the error layout here.
            holder.textQuestion = text; holder.textTranslation = textTranslate;
            holder.btnSoundQuestion = btnSoundQuestion;
            view.setTag(holder);

        } else{
            view = inflater.inflate(R.layout.view_translate_answered, parent, false);

            // bind
            text = (TextView) view.findViewById(R.id.text_translate_question);
            text.setText(qText);
            text.setOnLongClickListener(this);

            TextView textTranslate = (TextView) view.findViewById(R.id.text_translate_answer);
            textTranslate.setText(tText);
            textTranslate.setOnLongClickListener(this);

            View btnSoundQuestion = view.findViewById(R.id.btn_sound_question);
            btnSoundQuestion.setTag(R.id.language, qLangCode);
            btnSoundQuestion.setTag(R.id.text, qText);
            btnSoundQuestion.setOnClickListener(listenerBtnSound);

            // Only answered rows get a second sound button, tagged with the translation's language
            // code and text.
            View btnSoundTranslate = view.findViewById(R.id.btn_sound_answer);
            btnSoundTranslate.setTag(R.id.language, tLangCode);
            btnSoundTranslate.setTag(R.id.text, tText);
            btnSoundTranslate.setOnClickListener(listenerBtnSound);

            // setTag
            holder = new TranslationViewHolder();
            holder.textQuestion = text;	holder.textTranslation = textTranslate;
            holder.btnSoundQuestion = btnSoundQuestion; holder.btnSoundAnswer = btnSoundTranslate;
            view.setTag(holder);
        }

        return view;

	}

	/**
	 * 
	 * Metode ini untuk menangani penekanan lama pada teks pertanyaan 
	 * atau teks terjemahan, lalu menampilkan opsi clipboard agar 
	 * pengguna dapat meng-copy kalimat tersebut.
	 * 
	 * @param v
	 */
	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		switch(id){
			case R.id.text_translate_answer:
			case R.id.text_translate_question:
				((TextView) v).requestFocus();
				mFragment.showClipBoard(((TextView) v).getText().toString(), v);
				// Focus is requested before the text and the view go to the fragment. Returning
				// true consumes the long click, while any other id falls through to false so
				// default handling still runs.
				return true;
		}
		return false;
	}


	/**
	 * newView fills these fields according to the row's type, so which ones stay null depends on
	 * that type.
	 */
	public static class TranslationViewHolder {
		public TextView textQuestion;
		public TextView textTranslation;
		public View btnSoundQuestion;
		public View btnSoundAnswer;
	}
	
}
