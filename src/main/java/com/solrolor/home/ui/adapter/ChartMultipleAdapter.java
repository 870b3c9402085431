/*
 * Binds a chat-style RecyclerView list whose rows are text, image or music items, and drives a
 * single shared player for the music rows. convert picks the layout work by view type, and
 * bindMusic wires each music row's play button and seek bar. A click stops whichever other row is
 * recorded as playing, then either pauses or starts this one. While playing, a main-thread ticker
 * copies the player position into the entity and into the seek bar and time label of the row last
 * bound as playing. Rows that stop are refreshed with an "updatePlayButton" payload, so only their
 * icon is redrawn.
 */
package com.solrolor.home.ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.solrolor.chart.MediaPlayerManager;
import com.solrolor.home.R;
import com.solrolor.home.model.multiple.ChartMultipleEntity;
import com.solrolor.home.ui.view.ScrollableSeekBar;

import java.util.List;
import java.util.Locale;

public class ChartMultipleAdapter extends BaseMultiItemQuickAdapter<ChartMultipleEntity, BaseViewHolder> {

    /**
     * Bound to the main looper, so the progress ticks and the posted notifies run on the UI thread
     * and may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds at most one ticker; startProgressUpdater cancels the old one before making a new one.
     */
    private Runnable progressRunnable;
    /**
     * Adapter position of the row that started playing, or -1 when none is recorded;
     * stopCurrentPlaying reads it to find the entity it must stop.
     */
    private int currentPlayPosition = -1;
    /**
     * Seek bar and start-time label of the row now showing the playing item; the ticker and the
     * player callbacks write to these, and they are cleared when that row is rebound to an item
     * that is not playing.
     */
    private ScrollableSeekBar sbProgressCurrent = null;
    private AppCompatTextView startTimeCurrent = null;

    public ChartMultipleAdapter(List<ChartMultipleEntity> data) {
        super(data);
        addItemType(ChartMultipleEntity.TIME, R.layout.item_chart_time);
        addItemType(ChartMultipleEntity.ME, R.layout.item_chart_me);
        addItemType(ChartMultipleEntity.AI, R.layout.item_chart_ai);
        addItemType(ChartMultipleEntity.IMG, R.layout.item_chart_img);
        addItemType(ChartMultipleEntity.IMG_DESCRIBE, R.layout.item_chart_img_describe);
        addItemType(ChartMultipleEntity.MUSIC, R.layout.item_chart_music);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ChartMultipleEntity item, @NonNull List<?> payloads) {
        // A non-empty payload means a partial refresh: only a music row's play icon is redrawn
        // from isPlaying, and other row types keep their views as they are.
        if (!payloads.isEmpty()) {
            if (holder.getItemViewType() == ChartMultipleEntity.MUSIC) {
                AppCompatImageView ivPlay = holder.getView(R.id.ivMusicPlay);
                ivPlay.setImageResource(item.isPlaying ? R.drawable.ai_pause : R.drawable.ai_play);
            }
        } else {
            convert(holder, item);
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ChartMultipleEntity item) {
        // A holder with no adapter position is not bound, so its views are left untouched.
        if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
        switch (holder.getItemViewType()) {
            case ChartMultipleEntity.TIME:
                AppCompatTextView time = holder.getView(R.id.time);
                time.setText(item.content);
                break;
            case ChartMultipleEntity.ME:
                AppCompatTextView chartMe = holder.getView(R.id.chartMe);
                chartMe.setText(item.content);
                break;
            case ChartMultipleEntity.AI:
                AppCompatTextView aiContent = holder.getView(R.id.aiContent);
                aiContent.setText(item.content);
                break;
            case ChartMultipleEntity.IMG:
                AppCompatImageView sceneImg = holder.getView(R.id.scene_img);
                AppCompatTextView tvPic = holder.getView(R.id.tvPic);
                String url = item.content;
                // An empty or null url shows the tvPic label over a black shape; otherwise Glide
                // loads the image with the same black shape as placeholder and hides the label.
                if (TextUtils.isEmpty(url)) {
                    tvPic.setVisibility(View.VISIBLE);
                    sceneImg.setImageResource(R.drawable.shape_black);
                } else {
                    tvPic.setVisibility(View.INVISIBLE);
                    Glide.with(getContext()).load(url).placeholder(R.drawable.shape_black).into(sceneImg);
                }
                break;
            case ChartMultipleEntity.IMG_DESCRIBE:
                AppCompatTextView content = holder.getView(R.id.content);
                content.setText(item.content);
                break;
            case ChartMultipleEntity.MUSIC:
                bindMusic(holder, item);
                break;
        }
    }

    private void bindMusic(@NonNull BaseViewHolder holder, ChartMultipleEntity entity) {
        XLog.e("bindMusic");
        AppCompatImageView ivPlay = holder.getView(R.id.ivMusicPlay);
        ScrollableSeekBar sbProgress = holder.getView(R.id.sbProgress);
        AppCompatTextView startTime = holder.getView(R.id.startTime);
        AppCompatTextView endTime = holder.getView(R.id.endTime);
        ivPlay.setImageResource(entity.isPlaying ? R.drawable.ai_pause : R.drawable.ai_play);
        int duration = entity.duration;
        sbProgress.setMax(duration);
        endTime.setText(formatTime(duration));
        // lastPosition is in milliseconds, like duration, so the bar resumes where the item was
        // paused, stopped or dragged.
        int lastPosition = entity.lastPosition;
        sbProgress.setProgress(lastPosition);
        startTime.setText(formatTime(lastPosition));
        // These views are recorded as the live ones only when the item is marked playing and the
        // player holds its url; a recycled row now showing another item gives up the record, so
        // the ticker stops writing into it.
        if (entity.isPlaying && MediaPlayerManager.getInstance().isCurrent(entity.url)) {
            sbProgressCurrent = sbProgress;
            startTimeCurrent = startTime;
        } else if (sbProgressCurrent == sbProgress) {
            sbProgressCurrent = null;
            startTimeCurrent = null;
        }

        XLog.e("lastPosition:" + lastPosition + "\tduration:" + duration);

        // An item marked playing while the player holds another url has the old one stopped and
        // this one started from lastPosition.
        if (entity.isPlaying) {
            if (!MediaPlayerManager.getInstance().isCurrent(entity.url)) {
                XLog.e("如果正在播放并且歌曲不同,则停止停止上一个播放，播放现在的");
                stopCurrentPlaying(holder, ivPlay);
                startPlay(entity, holder, ivPlay, sbProgress, startTime);
            }
        }

        // The other playing row is stopped first, so only one item plays; the entity's isPlaying
        // flag then chooses pause or start.
        ivPlay.setOnClickListener(v -> {
            stopCurrentPlaying(holder, ivPlay);
            if (entity.isPlaying) {
                currentPlayPosition = holder.getBindingAdapterPosition();
                pauseMusic(entity, ivPlay);
            } else {
                startPlay(entity, holder, ivPlay, sbProgress, startTime);
            }
        });

        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            boolean touch = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the label here, since the ticker sets the label itself.
                if (fromUser) {
                    startTime.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                touch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                touch = false;
                // The dropped position is saved in the entity, so a later start resumes there; the
                // player seeks only when it holds this item's url.
                int prog = seekBar.getProgress();
                startTime.setText(formatTime(prog));
                entity.lastPosition = prog;
                if (MediaPlayerManager.getInstance().isCurrent(entity.url)) {
                    MediaPlayerManager.getInstance().seekTo(prog);
                }
            }
        });
    }

    private void pauseMusic(ChartMultipleEntity entity, AppCompatImageView ivPlay) {
        // The position is read before the pause, so a later start resumes at the same place.
        entity.lastPosition = MediaPlayerManager.getInstance().getCurrentPosition();
        MediaPlayerManager.getInstance().pause();
        entity.isPlaying = false;
        ivPlay.setImageResource(R.drawable.ai_play);
        // The ticker's callbacks are removed but the reference is kept; stopProgressUpdater or the
        // next start clears it.
        if (progressRunnable != null) handler.removeCallbacks(progressRunnable);
    }

    private void stopCurrentPlaying(@NonNull BaseViewHolder holder, AppCompatImageView ivMusicPlay) {
        // 停止当前正在播放的音乐
        int pos = holder.getBindingAdapterPosition();
        XLog.e("currentPlayPosition:" + currentPlayPosition + "\tpos:" + pos + "\tsize:" + getData().size());
        // Runs only when a different row is recorded as playing; its data index is taken as the
        // recorded position minus one.
        if (currentPlayPosition != -1 && currentPlayPosition != pos && currentPlayPosition <= getData().size()) {
            // This sets the icon of the row passed in, not the stopped row; the stopped row gets
            // its icon from the posted payload refresh.
            ivMusicPlay.setImageResource(R.drawable.ai_play);
            int pastPosition = currentPlayPosition;
            ChartMultipleEntity currentEntity = getData().get(currentPlayPosition - 1);
            currentEntity.isPlaying = false;
            currentEntity.lastPosition = MediaPlayerManager.getInstance().getCurrentPosition();
            MediaPlayerManager.getInstance().stop();
            if (progressRunnable != null) {
                handler.removeCallbacks(progressRunnable);
            }
            currentPlayPosition = -1;
            sbProgressCurrent = null;
            startTimeCurrent = null;

            // 刷新 RecyclerView 中上一个播放项的 UI
            if (pastPosition >= 0) {
                XLog.e("停止播放上一个音乐并刷新UI");
                // Posting defers the notify to a later main-thread pass instead of running it
                // during the current bind or click.
                handler.post(() -> notifyItemChanged(pastPosition, "updatePlayButton"));
            }
        }
    }


    private void startPlay(ChartMultipleEntity entity, BaseViewHolder holder, AppCompatImageView ivPlay, ScrollableSeekBar sbProgress, AppCompatTextView startTime) {
        entity.isPlaying = true;
        ivPlay.setImageResource(R.drawable.ai_pause);
        // The row position and views are recorded before play is called, so the prepared callback
        // already finds the live seek bar.
        currentPlayPosition = holder.getBindingAdapterPosition();
        sbProgressCurrent = sbProgress;
        startTimeCurrent = startTime;
        MediaPlayerManager.getInstance().play(
                entity.url,
                entity.lastPosition,
                mp -> {
                    // After start, the player seeks to the live seek bar's progress, so a drag
                    // made while preparing is kept; duration is then taken from the player.
                    mp.start();
                    if (sbProgressCurrent != null) {
                        int progress = sbProgressCurrent.getProgress();
                        mp.seekTo(progress);
                        startTimeCurrent.setText(formatTime(progress));
                    }
                    entity.duration = mp.getDuration();
                    startProgressUpdater(entity);
                },
                mp -> {
                    // On completion the item is rewound to zero and marked not playing, and the
                    // ticker is cancelled.
                    mp.seekTo(0);
                    stopProgressUpdater();
                    entity.isPlaying = false;
                    // The row that showed this item may show another one by now, so the item's
                    // own row is refreshed.
                    int position = getItemPosition(entity);
                    if (position >= 0) {
                        // getItemPosition gives a data index, so the header count is added to
                        // reach the adapter position.
                        notifyItemChanged(position + getHeaderLayoutCount(), "updatePlayButton");
                    }
                    entity.lastPosition = 0;
                    if (sbProgressCurrent != null) {
                        sbProgressCurrent.setProgress(0);
                        startTimeCurrent.setText(formatTime(0));
                    }
                }
        );
    }

    private void startProgressUpdater(ChartMultipleEntity entity) {
        // Cancels any earlier ticker so only one loop runs.
        stopProgressUpdater();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Positions are copied only while the player is playing, yet the loop posts itself
                // again every 500 ms until its callbacks are removed.
                if (MediaPlayerManager.getInstance().isPlaying()) {
                    int pos = MediaPlayerManager.getInstance().getCurrentPosition();
                    entity.lastPosition = pos;
                    if (sbProgressCurrent != null) {
                        sbProgressCurrent.setProgress(pos);
                        startTimeCurrent.setText(formatTime(pos));
                    }
                }
                handler.postDelayed(this, 500);
            }
        };
        handler.post(progressRunnable);
    }

    private void stopProgressUpdater() {
        if (progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
            progressRunnable = null;
        }
    }

    /**
     * Turns milliseconds into mm:ss, or hh:mm:ss from one hour up; e.g. 65000 gives "01:05",
     * 3725000 gives 3725 s = 1 h 2 min 5 s, "01:02:05", and a negative value gives "00:00".
     */
    private String formatTime(int ms) {
        if (ms < 0) ms = 0;
        int totalSeconds = ms / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

}
