/*
 * Callbacks for a tapped item of a category, or for that category's more link.
 */
package com.nornezo.common.components;

import com.nornezo.models.datas.AssetItem;
import com.nornezo.models.datas.CategoryDO;

public interface OnAssertItemClickListener {
	void onClick(CategoryDO typeData, AssetItem item);

	void onMore(CategoryDO typeData);
}
