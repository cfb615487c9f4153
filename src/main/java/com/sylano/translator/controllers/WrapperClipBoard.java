package com.sylano.translator.controllers;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * <p>
 * Opsi Clipboard memegang string tunggal di memorinya 
 * dalam bentuk objek ClipData. Copy memegang string sampai 
 * pengguna berhenti aplikasi atau menyalin string lain ke 
 * dalam papan klip. 
 * Beberapa aplikasi Android sudah menyalin tombol 
 * (seperti tombol Salin dan Tempel) yang muncul ketika 
 * pengguna memilih teks. 
 * </p>
 *
 */
public class WrapperClipBoard
{
	// check if clipboard is available on device
	static {
		// If the class is absent, the failure surfaces as ExceptionInInitializerError on the first
		// use of WrapperClipBoard.
		try {
			Class.forName("android.content.ClipboardManager");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Calling this forces class initialization and therefore the check above.
	 */
	public static void checkAvailable() {}

	// constructor
	public WrapperClipBoard(Context context){
		this.clipManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	private ClipboardManager clipManager;

	/**
	 * 
	 * Metode ini untuk menambahkan string tertentu ke memungkinan 
	 * pengguna untuk menyebarkan sebuah kata 
	 * (mis. dalam pesan teks atau sebagai email), 
	 * dengan hanya menekan tombol salinan dan tombol Tempel.
	 * 
	 * 
	 * @param text
	 */
	@SuppressLint("NewApi")
	public void copy(String text){
		// "text" is only the clip label. Setting the clip replaces whatever the clipboard held
		// before.
		ClipData clip = ClipData.newPlainText("text", text);
		clipManager.setPrimaryClip(clip);
	}
	
}
