package com.lantavel.view.listener;

import com.lantavel.bean.EmoticonBean;

/**
 * Told when an emoticon is tapped, and when one's picture cannot be loaded by its URI.
 */
public interface EmoticonItemListener {
    void onItemClick(EmoticonBean emoticon);

    /**
     * Called with the emoticon whose icon URI could not be shown.
     */
    void onUnknownSchemeImage(EmoticonBean emoticon);
}
