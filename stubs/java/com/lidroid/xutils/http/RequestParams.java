// Part of the stand-in for xUtils 2 (see BitmapUtils): the form parameters of a request.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> params = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        params.add(new String[] {name, value});
    }

    /** The parameters as name=value pairs joined with '&', each part URL-encoded. */
    public String encode() {
        StringBuilder form = new StringBuilder();
        try {
            for (String[] param : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form.toString();
    }
}
