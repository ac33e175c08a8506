/*
 * Checks the paging of the clk Artist and SongByArtist screens against the local server: a further
 * page is asked for when the list's end is in view, and a page shorter than the page size ends the
 * paging. Page sizes are set on the activity before setup so that the first request already uses
 * them, and onScroll is called in a loop as a user keeps scrolling until the last page arrives.
 * Further scrolls after that must not change the page number or the rows.
 */
package clk.studio.karaoketext;

import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.studio.karaokerecord.AppHost;
import app.studio.karaokerecord.R;
import clk.studio.karaoketext.recording.AppConstants;
import clk.studio.karaoketext.recording.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Paging of clk Artist and SongByArtist: the next page at the list's end, a short page ends it. */
@RunWith(RobolectricTestRunner.class)
public class TextArtistPagingTest {

	/**
	 * The server is started once for the class.
	 */
	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	@Test
	public void pagesFollowAtTheEndUntilAShortPage() throws Exception {
		AppHost.prepareDevice(6000);
		// The language code picks the English artists, and the user id must be set before the
		// first request.
		AppConstants.languageCode = "en";
		AppUtils.setUserId(RuntimeEnvironment.getApplication(), "1000");

		// Pages of 3 of the 4 English artists: a full page, then a short one.
		ActivityController<Artist> controller = Robolectric.buildActivity(Artist.class);
		// intCount is set before setup so even the first page uses 3; 4 artists then give a full
		// page of 3 and a short page of 1.
		controller.get().intCount = 3;
		Artist artist = controller.setup().get();
		ListView artists = (ListView) artist.findViewById(R.id.lstArtist);
		// The user keeps scrolling to the list's end until the short page came.
		assertTrue(AppHost.runUntil(() -> {
			// Calling onScroll with the visible count equal to the total puts the list's last row
			// in view.
			artist.onScroll(artists, 0, artist.artists.size(), artist.artists.size());
			return artist.lastPageLoaded && !artist.pageLoading;
		}, 10000));
		// Two pages were loaded, and the names are expected in this order.
		assertEquals(2, artist.intPage);
		List<String> names = new ArrayList<>();
		for (clk.studio.karaoketext.model.Artist row : artist.artists) {
			names.add(row.getArtistName());
		}
		assertEquals(java.util.Arrays.asList("Ava Stone", "Luna Harbor", "Neon Orchard", "Sam Rivers"), names);
		// Once the short page is in, another scroll at the end must not ask for more.
		artist.onScroll(artists, 0, 4, 4);
		assertEquals(2, artist.intPage);
		assertFalse(artist.pageLoading);

		// Luna Harbor's 5 songs in pages of 2: 2, 2, then a short page of 1.
		Intent intent = new Intent(artist, SongByArtist.class).putExtra("artistId", 1).putExtra("artistName", "Luna Harbor");
		ActivityController<SongByArtist> songsController = Robolectric.buildActivity(SongByArtist.class, intent);
		// pageSize is set before setup; 5 songs in pages of 2 give pages of 2, 2 and 1, so page
		// must end at 3.
		songsController.get().pageSize = 2;
		SongByArtist songs = songsController.setup().get();
		ListView list = (ListView) songs.findViewById(R.id.lstSongByArtist);
		assertTrue(AppHost.runUntil(() -> {
			songs.onScroll(list, 0, songs.songs.size(), songs.songs.size());
			return songs.lastPageLoaded && !songs.pageLoading;
		}, 10000));
		assertEquals(3, songs.page);
		songs.onScroll(list, 0, 5, 5);
		assertEquals(3, songs.page);
		assertEquals(5, list.getAdapter().getCount());
		java.util.Set<Integer> ids = new java.util.HashSet<>();
		for (clk.studio.karaoketext.model.Song song : songs.songs) {
			ids.add(song.getSongId());
		}
		// Five distinct ids show that no page was loaded twice.
		assertEquals(5, ids.size());
	}
}
