/*
 * Stores string and boolean values in a private SharedPreferences file named by PREFS_NAME, behind
 * ICacheService. initialize must get a non-null Context first; until then saves are dropped and
 * gets return the caller's default.
 */
package app.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.galdetix.env.cache.ICacheService;

public class SharedPrefCache implements ICacheService
{

	public static final String PREFS_NAME = "env_pref";

	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;

	@Override
	@SuppressLint("CommitPrefEdits")
	public SharedPrefCache initialize(Context context)
	{
		// A null context leaves prefs and editor null, so the instance stays a no-op cache.
		if (context != null)
		{
			prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			// One editor is kept and reused for every later save.
			editor = prefs.edit();
		}
		return this;
	}

	@Override
	public void save(String key, String value)
	{
		if (editor == null)
		{
			return;
		}
		applyEditor(editor.putString(key, value));
	}

	@Override
	public void save(String key, boolean value)
	{
		if (editor == null)
		{
			return;
		}
		applyEditor(editor.putBoolean(key, value));
	}

	@Override
	public String get(String key, final String defaultValue)
	{
		if (prefs == null)
		{
			return defaultValue;
		}
		return prefs.getString(key, defaultValue);
	}

	@Override
	public boolean get(String key, boolean defaultValue)
	{
		if (prefs == null)
		{
			return defaultValue;
		}
		return prefs.getBoolean(key, defaultValue);
	}

	/**
	 * apply writes in the background and reports no failure to the caller.
	 */
	public final void applyEditor(final SharedPreferences.Editor editor)
	{
		if (editor == null)
		{
			return;
		}
		editor.apply();
	}
}
