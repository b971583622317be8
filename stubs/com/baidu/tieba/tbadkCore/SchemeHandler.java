package com.baidu.tieba.tbadkCore;

import android.content.Intent;
import android.net.Uri;

import com.baidu.tbadk.TbPageContext;

/**
 * Stand-in for the host's scheme router: opens the scheme URI with an ACTION_VIEW intent.
 */
public class SchemeHandler {
    public static void openScheme(TbPageContext pageContext, String scheme) {
        pageContext.getPageActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)));
    }
}
