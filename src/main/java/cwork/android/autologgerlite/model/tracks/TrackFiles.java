package cwork.android.autologgerlite.model.tracks;

import android.os.Environment;

import cwork.android.autologgerlite.storage.StorageException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper to load or save track files
 */
public final class TrackFiles {

	/**
	 * Retrieves track name for specific index
	 * 
	 * @param index
	 * @return string representing the track name
	 */
	public static String getTrackName(int index) {
		// Returns an empty string when the index is out of range.
		String name = "";
		// Re-read from storage on every call; indices follow the sorted order of listTracks.
		List tracks = listTracks();
		try {
			name = (String) tracks.get(index);
		} catch (IndexOutOfBoundsException e) {
			// index not found
		}
		return name;
	}

	/**
	 * Internal helper to check for previous file presence
	 * 
	 * @param newName
	 * @return trimmed track name
	 */
	private static String validateNewName(String newName) throws TrackNameTakenException, TrackIOException {
		// Surrounding whitespace is trimmed; a blank name raises TrackIOException.
		String name = newName.trim();

		if (name == null || "".equals(name)) {
			throw new TrackIOException();
		} else {
			File root = Environment.getExternalStorageDirectory();
			// When storage is unreadable, the existence check is skipped and the name is accepted.
			if (root.canRead()) {
				File appDir = new File(root, "clockwork_autologger");
				File tracksDir = new File(appDir, "tracks");
				File trkFile = new File(tracksDir, name + ".trk");
				if (trkFile.exists()) {
					throw new TrackNameTakenException();
				}
			}
		}
		return name;
	}

	/**
	 * Reads list of tracks from app's track path. Tracks are sorted
	 * alphabetically
	 * 
	 * @return list of track files
	 */
	public static List listTracks() {
		File[] fileList = null;
		File root = Environment.getExternalStorageDirectory();
		if (root.canRead()) {
			File appDir = new File(root, "clockwork_autologger");
			File tracksDir = new File(appDir, "tracks");
			fileList = tracksDir.listFiles();
		}
		List fileNames = new ArrayList();
		if (fileList != null) {
			for (File file : fileList) {
				String name = file.getName();
				// Strips after the last dot, e.g. "lap.one.trk" gives "lap.one"; names without a
				// dot are kept whole, and every file is listed whatever its extension.
				int i = name.lastIndexOf('.');
				if (i != -1) {
					name = name.substring(0, i);
				}
				fileNames.add(name);
			}
			// Natural String order is case-sensitive, so "B" sorts before "a".
			Collections.sort(fileNames);
		}
		return fileNames;
	}

	/**
	 * Stores new track name and track contents to external memory
	 * 
	 * @param trackName
	 * @param pair
	 */
	public static void saveTrack(String trackName, TrackRecordPair pair) throws StorageException,
			TrackNameTakenException, TrackIOException {
		// Validated first, so a taken or blank name fails before any file is created or truncated.
		String trimmedName = validateNewName(trackName);
		TrackWriter stream = new TrackWriter();
		stream.open(trimmedName);
		stream.writePair(pair);
		stream.close();
	}

	/**
	 * Renames a stored file
	 * 
	 * @param oldName
	 * @param newName
	 * @throws TrackIOException
	 * @throws TrackNameTakenException
	 */
	public static void renameTrack(String oldName, String newName) throws TrackNameTakenException,
			TrackIOException {
		String newTrackName = validateNewName(newName);
		File root = Environment.getExternalStorageDirectory();
		if (root.canRead()) {
			File appDir = new File(root, "clockwork_autologger");
			File tracksDir = new File(appDir, "tracks");
			File oldFile = new File(tracksDir, oldName + ".trk");
			// When the old file does not exist, nothing happens and no exception is thrown.
			if (oldFile.exists()) {
				File newFile = new File(tracksDir, newTrackName + ".trk");
				if (!oldFile.renameTo(newFile)) {
					throw new TrackIOException();
				}
			}
		}
	}

}
