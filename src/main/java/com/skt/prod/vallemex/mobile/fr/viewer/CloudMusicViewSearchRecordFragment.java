/*
 * Shows one search-result music file: its short name, with play and favorite buttons and a hidden
 * loading spinner, but no thumbnail. The record comes from newInstance or from its serialized
 * argument after recreation. Play opens it through OpenSearchRecordActor, and favorite passes it
 * with the spinner to the inherited favorite method.
 */
package com.skt.prod.vallemex.mobile.fr.viewer;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.actor.OpenSearchRecordActor;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.vallemex.sdk.services.filesystem.SearchResult;

/**
 * 음악화일을 재생하는 프래그먼트.
 */
public class CloudMusicViewSearchRecordFragment extends AbstractViewerFm {

    /**
     * Also stored serialized in the arguments, so a recreated fragment can read it back in
     * onCreateView.
     */
    private SearchResult.SearchRecord record;

    private ProgressBar mLoadingBar;

    public static CloudMusicViewSearchRecordFragment newInstance(SearchResult.SearchRecord record) {
        CloudMusicViewSearchRecordFragment instance = new CloudMusicViewSearchRecordFragment();
        instance.record = record;
        Bundle args = new Bundle();
        args.putSerializable("record", record);
        instance.setArguments(args);
        return instance;
    }

    /**
     * 음악 재생화면의 UI를 구성하고 표출한다.
     * @param inflater 레이아웃 인플레이터
     * @param container 부모 뷰 그룹
     * @param savedInstanceState 저장된 상태
     * @return 화면에 표시할 뷰오브젝트
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fr_viewer_cloud_music, container, false);
        final TextView titleView = (TextView) v.findViewById(R.id.fr_viewer_cloud_music_titleview);
        final ImageButton playButton = (ImageButton) v.findViewById(R.id.fr_viewer_cloud_music_imageview_play);
        final ImageButton favoriteButton = (ImageButton) v.findViewById(R.id.fr_viewer_cloud_music_favorite_box_btn);
        mLoadingBar = (ProgressBar) v.findViewById(R.id.fr_viewer_cloud_music_progressbar);
        // The spinner drawable is tinted with a fixed color and starts hidden until favorite uses
        // it.
        mLoadingBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FB651C"), PorterDuff.Mode.SRC_IN);
        mLoadingBar.setVisibility(View.GONE);

        // A fragment the system recreates has only its arguments.
        if (record == null && getArguments() != null) record = (SearchResult.SearchRecord) getArguments().getSerializable("record");
        // With no record the title stays unset and the buttons get no listeners, so taps do
        // nothing.
        if (null != record) {
            titleView.setText(FileUtil.simpleFileName(record.getName()));
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user session is read at each tap instead of being kept in a field, so
                    // the open uses whatever session is current at that moment.
                    OpenSearchRecordActor.newInstance(activity(), curUserSession(), record).act();
                }
            });

            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // favorite comes from AbstractViewerFm and receives the record together with
                    // the spinner field.
                    favorite(activity(), record, mLoadingBar);
                }
            });
        }

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }
}
