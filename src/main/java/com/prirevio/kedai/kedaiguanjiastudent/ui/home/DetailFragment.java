/*
 * Renders an HTML string passed in its arguments into an HtmlTextView, loading the pictures named
 * by img tags and rendering again as each one arrives. newInstance unescapes entities and stores
 * the content. onActivityCreated then sets up the view and checks the storage permission, records
 * the outcome in getPermission, and calls getContent_url. That method shows the text at once
 * without images, walks its img sources, and starts an asynchronous load for each one missing from
 * imageCache. Each finished load caches its drawable and calls getContent, which renders again
 * with the cached images.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.utils.show_html.HtmlTextView;
import com.prirevio.kedai.kedaiguanjiastudent.utils.show_html.MyTagHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DetailFragment extends NoStateFragment{
        private HtmlTextView contentTv;
        private String dataString;
        /**
         * Set by NetworkImageGetter from the part of a source after its last "//", and read by the
         * download task as the file name under external storage.
         */
        private String picName = "";
        /**
         * Starts true and becomes false only when the write permission is refused; only
         * NetworkImageGetter reads it.
         */
        private boolean getPermission = true;
        private static final int MY_PERMISSIONS_WRITE = 0;
        private NetworkImageGetter mImageGetter;
        private MyTagHandler tagHandler;
        private ImageOptions imageOptions;
        /**
         * Maps an img source to its drawable; a missing key and a null value both mean "not
         * loaded", and getContent_url loads the image in either case.
         */
        private Map<String, Drawable> imageCache = new HashMap<>();
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_detail,container,false);
        }
        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Without arguments nothing is rendered, and only the no-data label shows.
            if (getArguments() != null) {
                dataString = getArguments().getString("content");
                initView();
            } else {
                findViewById(R.id.nodata_tv).setVisibility(View.VISIBLE);
            }
        }
        private void initView() {
            contentTv= (HtmlTextView) findViewById(R.id.fragment_detail_content_tv);
            // newInstance sets this flag when type is 1; such content gets 4 extra pixels plus a
            // 1.3 multiplier of line spacing.
            if (getArguments().getString("introduce") != null && getArguments().getString("introduce").equals("introduce")) {
                contentTv.setLineSpacing(4,1.3f);
            }
            tagHandler = new MyTagHandler(getActivity());
            mImageGetter = new NetworkImageGetter();
            imageOptions = new ImageOptions.Builder()
                    .setLoadingDrawableId(R.mipmap.default_iv)//网络图片加载之前的默认图片
                    .setFailureDrawableId(R.mipmap.default_iv)//网络图片加载失败的默认图片
                    .setUseMemCache(true)//启用使用缓存
                    .setIgnoreGif(false)//不忽略Gif动画图片
                    .setCircular(false)//不圆形
                    .setSquare(true)//变方
                    .build();
            // newInstance stores "" for empty content, so empty input ends here with the no-data
            // label.
            if (!TextUtils.isEmpty(dataString)) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // In this case the content is loaded later, from onRequestPermissionsResult,
                    // once the user answers.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_WRITE);
                } else {
                    getContent_url(dataString, "");
                }
            } else {
                findViewById(R.id.nodata_tv).setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Whether the permission is granted or refused, the content is rendered; only
            // getPermission differs.
            if (requestCode == MY_PERMISSIONS_WRITE) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPermission = true;
                    getContent_url(dataString, "");
                } else {
                    getPermission = false;
                    getContent_url(dataString, "");
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        /**
         * type 1 marks introduction content, and any other value leaves the "introduce" key out;
         * null or empty content is stored as htmlReplace(""), which is "".
         */
        public static DetailFragment newInstance(String content, int type) {
            Bundle args = new Bundle();
            String data;
            if (!TextUtils.isEmpty(content)) {
                data = htmlReplace(content);
            } else {
                data = htmlReplace("");
            }
            if (type == 1) {
                args.putString("introduce", "introduce");
            }
            args.putString("content", data);
            DetailFragment fragment = new DetailFragment();
            fragment.setArguments(args);
            return fragment;
        }
        //替换HTML实体字符
        private static String htmlReplace(String str) {
            // Entities are turned into characters before the bare "&" step, e.g. "&lt;b&gt;"
            // becomes "<b>" and "&#39;" becomes "'".
            return str.replace("&ldquo;", "“").replace("&quot;", "“").replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replace("&rdquo;", "”").replace("&nbsp;", " ").replace("&#39;", "'").replace("&rsquo;", "’").replace("&mdash;", "—").replace("&ndash;", "–").replace("&", "&amp;");
        }


        /**
         * Renders json using drawables from imageCache, each sized to its intrinsic width and
         * height. A source not in the cache returns null, which leaves its slot empty, and calls
         * getContent_url with that source so the image gets loaded.
         */
        private void getContent(final String json) {
            Spanned textSpanned = Html.fromHtml(json, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable draw = null;
                    if (imageCache.get(source) != null) {
                        draw = imageCache.get(source);
                        int width = draw.getIntrinsicWidth();
                        int height = draw.getIntrinsicHeight();
                        draw.setBounds(0, 0, width, height);
                    } else {
                        getContent_url(json, source);
                    }
                    return draw;
                }
            }, tagHandler);
            contentTv.setText(textSpanned);
            // LinkMovementMethod makes links in the rendered text respond to taps.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        }

        private void getContent_url(final String json, final String sources) {
            // Shows the text with no images right away, so the content is visible before any
            // download finishes.
            contentTv.setText(Html.fromHtml(dataString, null, null));
            // The result of this parse is thrown away; it runs only so the image getter visits
            // every img source in json.
            Html.fromHtml(json, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(final String source) {
                    // A non-empty sources names one image whose cache entry is reset to null, so
                    // the check below starts a new load for it.
                    if (!sources.isEmpty()) {
                        imageCache.put(sources, null);
                    }
                    // Only sources without a cached drawable are loaded here; cached ones are
                    // drawn by getContent.
                    if (imageCache.get(source) == null) {
                        x.image().loadDrawable(source, imageOptions, new Callback.CommonCallback<Drawable>() {
                            @Override
                            public void onSuccess(Drawable result) {
                                imageCache.put(source, result);
                                // Every finished load renders the whole content again, so a page
                                // with 3 images is rendered 3 more times.
                                getContent(json);
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                // A fragment that has left its screen has no resources to read.
                                if (!isAdded()) {
                                    return;
                                }
                                // A failed image is cached as the default picture, so later
                                // renders show that picture instead of loading again.
                                imageCache.put(source, getResources().getDrawable(R.mipmap.default_iv));
                                getContent(json);
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                    return null;
                }
            }, null);
        }
        /**
         * Downloads one URL into the file named by picName, then renders again through
         * getContent_url whether or not the download worked.
         */
        private final class AsyncLoadNetworkPic extends AsyncTask<String, Integer, Void> {
            @Override
            protected Void doInBackground(String... params) {
                loadNetPic(params);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                getContent_url(dataString, "");
            }

            private void loadNetPic(String... params) {
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    // params[0] is the source URL passed in by NetworkImageGetter.
                    String path = params[0];
                    File file = new File(Environment.getExternalStorageDirectory(), picName);
                    try {
                        URL url = new URL(path);
                        HttpURLConnection connUrl = (HttpURLConnection) url.openConnection();
                        // Waits at most 5000 ms for the connection; no read timeout is set here.
                        connUrl.setConnectTimeout(5000);
                        connUrl.setRequestMethod("GET");
                        // Only an HTTP 200 response is saved; for any other code the code is
                        // logged and no file is written.
                        if (connUrl.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            in = connUrl.getInputStream();
                            out = new FileOutputStream(file);
                            // Copies the body in 1024-byte chunks until read returns -1 at the end
                            // of the stream.
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                        } else {
                            Log.i("ContentValues", "" + connUrl.getResponseCode());
                        }
                    } catch (Exception e) {
                        // Any failure while connecting or copying is printed and swallowed, so the
                        // task still reaches onPostExecute.
                        e.printStackTrace();
                    }
                } finally {
                    // Each stream is closed in its own try, so a failure closing one does not stop
                    // the other from closing.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * Returns a drawable from a file already saved under external storage, or starts a
         * download and returns null so the image is left out of this render.
         */
        private final class NetworkImageGetter implements Html.ImageGetter {
            @Override
            public Drawable getDrawable(String source) {
                Drawable[] drawable = new Drawable[]{null};
                String[] datas = source.split("//");
                picName = datas[datas.length - 1];
                File file = new File(Environment.getExternalStorageDirectory(), picName);
                // Only sources starting with "http" are handled, and only while getPermission is
                // true; any other source gets null.
                if (source.startsWith("http") && getPermission) {
                    if (file.exists()) {
                        try {
                            // Errors while decoding or sizing the saved file are ignored, and the
                            // drawable stays null.
                            drawable[0] = Drawable.createFromPath(file.getAbsolutePath());
                            drawable[0].setBounds(0, 0, drawable[0].getIntrinsicWidth(), drawable[0].getIntrinsicHeight());
                        } catch (Exception e) {}
                    } else {
                        AsyncLoadNetworkPic networkPic = new AsyncLoadNetworkPic();
                        networkPic.execute(source);
                    }
                }
                return drawable[0];
            }
        }

    }
