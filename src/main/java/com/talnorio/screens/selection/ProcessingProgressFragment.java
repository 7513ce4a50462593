/*
 * Drives a progress strip for a batch job from a worker thread. Each public step posts its view
 * changes to the UI thread, then blocks the caller on a CountDownLatch until those changes,
 * including any slide or fade, have finished. startProcessing resets the bar and slides the view
 * to translationY 0; finishMoment advances the bar; finishProcessing fills it, swaps in the done
 * text and slides the view out; stoppedProcessing only slides it out. The steps are synchronized,
 * so they run one at a time, and isStopped turns finishMoment and finishProcessing into no-ops
 * after a stop until the next start.
 */
package com.talnorio.screens.selection;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.utils.DefaultAnimatorListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.concurrent.CountDownLatch;

public class ProcessingProgressFragment extends Fragment{

    private final static String TAG = "talnorio_processing_progress";
    private final static String PROGRESS_MAX_KEY = "max";
    private final static String PROGRESS_CURR_KEY = "curr";
    private final static String TEXT_KEY = "text_key";

    public interface ProcessingProgressFragmentListener{

    }

    private ProgressBar progress;
    private TextView text;
    private ProcessingProgressFragmentListener listener;
    /**
     * Set by stoppedProcessing and cleared only by startProcessing. A second stop in a row returns
     * at once without animating.
     */
    private boolean isStopped;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.selection_processing_progress, container, false);

        progress = (ProgressBar) view.findViewById(R.id.statusbar_progress);
        text = (TextView) view.findViewById(R.id.statusbar_text);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the text, maximum and progress that onSaveInstanceState wrote. This is done
        // here because the views exist only after onCreateView.
        if (savedInstanceState != null) {
            text.setText(savedInstanceState.getString(TEXT_KEY));
            progress.setMax(savedInstanceState.getInt(PROGRESS_MAX_KEY));
            progress.setProgress(savedInstanceState.getInt(PROGRESS_CURR_KEY));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TEXT_KEY, text.getText().toString());
        outState.putInt(PROGRESS_MAX_KEY, progress.getMax());
        outState.putInt(PROGRESS_CURR_KEY, progress.getProgress());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Must be called off the main thread: the latch is released by an animation end callback that
     * runs on the main thread, so waiting there would never return. The call returns after the 500
     * ms slide-in, or at once when the fragment has no view.
     */
    public synchronized void startProcessing(final int size) {
        isStopped = false;
        final CountDownLatch lock = new CountDownLatch(1);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    lock.countDown();
                    return;
                }
                setStarted(size);
                ObjectAnimator slideUp = ObjectAnimator.ofFloat(getView(), "translationY", 0);
                slideUp.addListener(new DefaultAnimatorListener(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        lock.countDown();
                    }
                });
                slideUp.setDuration(500);
                slideUp.start();
            }
        });
        try {
            lock.await();
        } catch (InterruptedException e) {}
    }

    /**
     * Runs on the UI thread from startProcessing. size becomes the bar maximum, so the index
     * passed to finishMoment is measured against it.
     */
    public void setStarted(int size) {
        text.setText(R.string.processing_in_progress_text);
        progress.setMax(size);
        progress.setProgress(0);
    }

    /**
     * There is no animation here, so the caller waits only until the posted Runnable has set the
     * bar to index.
     */
    public synchronized void finishMoment(final int index){
        if(isStopped) {
            return;
        }
        final CountDownLatch lock = new CountDownLatch(1);
        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                progress.setProgress(index);
                lock.countDown();
            }
        });
        try {
            lock.await();
        } catch (InterruptedException e) {}
    }

    public synchronized void finishProcessing(){
        if(isStopped) {
            return;
        }
        final CountDownLatch lock = new CountDownLatch(1);
        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if (getView() == null) {
                    lock.countDown();
                    return;
                }
                progress.setProgress(progress.getMax());
                ObjectAnimator hide = ObjectAnimator.ofFloat(text, "alpha", 0);
                hide.setDuration(100);
                hide.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        text.setText(R.string.processing_done_text);
                    }
                });
                ObjectAnimator show = ObjectAnimator.ofFloat(text, "alpha", 1);
                show.setDuration(200);
                // Moving the view down by its own height places it just below its laid-out
                // position.
                ObjectAnimator slideDown = ObjectAnimator.ofFloat(getView(), "translationY", getView().getHeight());
                slideDown.setDuration(500);
                slideDown.setStartDelay(1500);
                AnimatorSet processingFinishSequence = new AnimatorSet();
                // The animations play one after another: a 100 ms fade-out, the text swap when it
                // ends, a 200 ms fade-in, then a 1500 ms delay and a 500 ms slide-down. The caller
                // therefore waits about 2300 ms.
                processingFinishSequence.playSequentially(hide, show, slideDown);
                processingFinishSequence.addListener(new DefaultAnimatorListener(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        lock.countDown();
                    }
                });
                processingFinishSequence.start();
            }
        });
        try {
            lock.await();
        } catch (InterruptedException e) {}
    }

    public synchronized void stoppedProcessing() {
        if(isStopped) {
            return;
        }
        // isStopped is set before posting, so any finishMoment or finishProcessing that takes the
        // lock after this point returns without touching the view.
        isStopped = true;
        final CountDownLatch lock = new CountDownLatch(1);
        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if (getView() == null) {
                    lock.countDown();
                    return;
                }
                ObjectAnimator slideDown = ObjectAnimator.ofFloat(getView(), "translationY", getView().getHeight());
                slideDown.addListener(new DefaultAnimatorListener (){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        lock.countDown();
                    }
                });
                slideDown.setDuration(500);
                slideDown.start();
            }
        });
        try {
            lock.await();
        } catch (InterruptedException e) {}
    }
}
