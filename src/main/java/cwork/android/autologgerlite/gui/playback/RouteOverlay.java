/*
 * Map overlay holding a list of marker items, all drawn with one marker image centred on its
 * point. The playback screen swaps single items through replaceItem or empties the list with
 * clearItems, and each change calls populate so the base class reads size and createItem again.
 */
package cwork.android.autologgerlite.gui.playback;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

final class RouteOverlay extends ItemizedOverlay {
	private ArrayList items = new ArrayList();

	public RouteOverlay(Drawable defaultMarker) {
		super(ItemizedOverlay.boundCenter(defaultMarker));

		this.populate();
	}
	
	public final void clearItems() {
		this.items.clear();
		
		this.populate();
	}

	public final void replaceItem(OverlayItem newItem, OverlayItem oldItem) {
		if (oldItem != null)
			this.items.remove(oldItem);

		this.items.add(newItem);

		this.populate();
	}

	@Override
	protected final OverlayItem createItem(int i) {
		return (OverlayItem) this.items.get(i);
	}

	@Override
	public final int size() {
		return this.items.size();
	}
}
