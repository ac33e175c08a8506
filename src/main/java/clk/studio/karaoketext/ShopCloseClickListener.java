/*
 * Close button handler that finishes the shop screen.
 */
package clk.studio.karaoketext;

import android.view.View;

final class ShopCloseClickListener implements View.OnClickListener {

	private Shop shop;

	ShopCloseClickListener(Shop shop) {
		this.shop = shop;
	}

	@Override
	public void onClick(View arg0) {
		shop.finish();

	}

}
