/*
 * Loads a set of native libraries through ReLinker, and forces re-extraction only when a cache
 * file in the app cache directory has no matching version entry for the given set name. The cache
 * holds one line per name in the form name:versionCode:versionName. PerformReLink reads the cache,
 * decides whether to force, loads every library in order, and rewrites the file after a forced
 * load. The two-argument overload reads the library list from an asset named after the set, with
 * one library per non-empty line.
 */
package com.welletec.fatapptrunk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Keep;

import com.getkeepsafe.relinker.ReLinker;
import com.getkeepsafe.relinker.ReLinkerInstance;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

//!Helpers for managing native library loading using reLinker
public class NativeLibraries {
	@Keep
	public static void PerformReLink(Context context, String name, String[] libs) throws IOException, PackageManager.NameNotFoundException {
		PackageManager manager = context.getPackageManager();
		PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0); 
		// A change to either field triggers a forced relink. For example, versionCode 12 and
		// versionName 1.4 give "12:1.4".
		String versionString = info.versionCode + ":" + info.versionName;

		List<String> cacheLines = new ArrayList<>();

		File cacheFile = new File(context.getCacheDir(), "fatapp_relink_cache.txt");

		// Forcing is the default, so a missing file or a missing entry for this name always
		// forces.
		boolean doForce = true;
		int idx = -1;

		if (cacheFile.exists())
		{
			String prefix = name + ":";
			cacheLines = readNonEmptyLinesFromStream(new FileInputStream(cacheFile));
			for (int i = 0; i < cacheLines.size(); ++i) {
				if (cacheLines.get(i).startsWith(prefix))
				{
					// For name core, the line "core:12:1.4" matches the prefix "core:" and leaves
					// "12:1.4" to compare. Only the first matching line counts, and idx is kept
					// even on a mismatch so that line is overwritten rather than duplicated.
					if (cacheLines.get(i).substring(prefix.length()).equals(versionString))
						doForce = false;
					idx = i;
					break;
				}
			}
		}

		ReLinkerInstance instance = ReLinker.recursively();
		if (doForce)
			instance = instance.force();

		for (String lib: libs)
			instance.loadLibrary(context, lib);

		// The cache is written only after every loadLibrary call has returned. If a load throws,
		// no entry is recorded and the next call forces again.
		if (doForce)
		{
			if (idx < 0)
			{
				idx = cacheLines.size();
				cacheLines.add("");
			}

			cacheLines.set(idx, name + ":" + versionString);
			writeLinesToStream(new FileOutputStream(cacheFile), cacheLines);
		}
	}

	@Keep
	public static void PerformReLink(Context context, String name) throws IOException, PackageManager.NameNotFoundException {
		// For name core this reads the asset core-jni-lib.txt.
		List<String> lines = readNonEmptyLinesFromStream(context.getAssets().open(name + "-jni-lib.txt"));
		PerformReLink(context, name, lines.toArray(new String[lines.size()]));
	}

	private static List<String> readNonEmptyLinesFromStream(InputStream stream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

		List<String> lines = new ArrayList<>();

		while (reader.ready()) {
			String line = reader.readLine();
			// Lines made only of whitespace are dropped. Kept lines are stored untrimmed.
			if (!line.trim().isEmpty())
				lines.add(line);
		}

		reader.close();
		return lines;
	}

	private static void writeLinesToStream(OutputStream stream, List<String> lines) throws IOException {
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));

		for (int i = 0; i < lines.size(); ++i) {
			writer.write(lines.get(i));
			writer.newLine();
		}

		writer.close();
	}
}
