/*
 * Callback a view invokes with the catalog entry whose download was clicked.
 */
package com.nd.up91.industry.view.course.listener;

import com.nd.up91.industry.view.dto.CatalogWrapper;

public interface OnClickDownloadListener {
    void onClickDownload(CatalogWrapper catalogWrapper);
}
