/*
 * Decides, while a moments list is built, which one-time hints to show, and tracks each hint from
 * display to dismissal. checkForHint is called for each moment with its list index and the moment
 * before it. It can tag the moment with an overlay hint, which handleMomentView later draws on the
 * moment's widget. It can also return an inline HintGroup row to insert into the list, or do both.
 * The singleton keeps three kinds of state: hint keys dismissed in earlier sessions, the hints
 * placed in the current list, and the list indexes they took. Dismissing a hint of either kind
 * persists its key, so later checks skip it even after a restart, and every display, view and
 * action is sent to analytics.
 */
package com.talnorio.hints;

import android.os.Handler;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnorio.account.TalnorioAccountHelper;
import com.talnorio.talnorio.R;
import com.talnorio.grouping.MediaGrouperManager;
import com.talnorio.groupingdata.TalnorioGroup;
import com.talnorio.groupingdata.MediaGroupRangeDate;
import com.talnorio.groupingdata.PhotoMediaItem;
import com.talnorio.groupingdata.VideoMediaItem;
import com.talnorio.groupingdb.FlayvrsDBManager;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.utilities.AnalyticsUtils;
import com.talnorio.views.moments.MomentsListWidget;
import com.talnorio.views.moments.MomentsWidget;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HintsManager {
    /**
     * Base for inline hint rows. It extends TalnorioGroup so a hint can sit in the same list as
     * real moments and serve as a key in hintsShown. Each subclass is a lazily created singleton,
     * so there is only one row object per inline kind.
     */
    public abstract static class HintGroup extends TalnorioGroup {
        private static final long serialVersionUID = 1L;
        protected HintsListener listener;
        protected HintGroup() {
            // An empty title and empty photo and video lists make the row look like an empty
            // moment to code that reads TalnorioGroup fields.
            super("", new LinkedList<PhotoMediaItem>(), new LinkedList<VideoMediaItem>());
        }

        public void setListener(HintsListener listener) {
            this.listener = listener;
        }

        public abstract View getView(LayoutInflater inflater, ViewGroup parent);

        public abstract int getItemViewType();

        /**
         * Marks the hint as seen both in memory and in preferences, then asks the listener to take
         * the row out of the list. The view and group are passed through so the listener knows
         * which row to remove.
         */
        protected void dismiss(View view, HintGroup group, HintsInline hint) {
            // This getInstance() resolves to HintsManager's singleton, not to a subclass's static
            // method of the same name, because the body is declared in HintGroup.
            getInstance().alreadyShowed.add(hint);
            PreferencesManager.setHintShown(hint.getKey());
            // The listener must have been set through setListener before any button is tapped, or
            // this call fails on null.
            listener.dismissHint(group, view);
        }
    }

    public static class GalleryHintGroup extends HintGroup {
        /**
         * Shared by every call to getInstance(), so HintsInline.GALLERY.getGroup() always returns
         * the same object and keys hintsShown the same way each time.
         */
        protected static HintGroup groupInstance;
        /**
         * Inline view types are 0 to 3, one per HintsInline constant, which matches the count of 4
         * that getViewTypesCount reports to the adapter.
         */
        public int getItemViewType() {
            return 0;
        }

        public View getView(LayoutInflater inflater, ViewGroup parent) {
            // Inflated without attaching, so the list adapter can add the returned view itself.
            final View view = inflater.inflate(R.layout.hints_gallery, parent, false);

            view.findViewById(R.id.hints_dismiss).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendEvent(HintsInline.GALLERY, "dismissed");
                    dismiss(view, GalleryHintGroup.this, HintsInline.GALLERY);

                }
            });
            // Sent only when the row is inflated. getHintWidget returns a recycled convertView
            // without calling getView, so a reused row sends no view event.
            sendViewEvent(HintsInline.GALLERY);
            return view;
        }

        public static HintGroup getInstance() {
            if(groupInstance == null) groupInstance = new GalleryHintGroup();
            return groupInstance;
        }
    }

    public static class InviteHintGroup extends HintGroup {
        protected static HintGroup groupInstance;
        public int getItemViewType() {
            return 1;
        }

        public View getView(LayoutInflater inflater, ViewGroup parent) {
            final View view = inflater.inflate(R.layout.hints_invite, parent, false);

            TextView text = (TextView) view.findViewById(R.id.hints_invite_text);

            // Masks off the alpha byte and prints the remaining 24 bits as six uppercase hex
            // digits. For example, a color of 0xFF1A2B3C gives "#1A2B3C", ready for an HTML font
            // color.
            String fontColor = String.format("#%06X", (0xFFFFFF & parent.getContext().getResources().getColor(R.color.hints_inline_action)));
            // The string resource takes the color first and the current asset count second. The
            // result is parsed as HTML so the colored span renders.
            String content = String.format(parent.getContext().getString(R.string.hints_invite), fontColor, MediaGrouperManager.getInstance().getAssets().size());
            text.setText(Html.fromHtml(content));

            view.findViewById(R.id.hints_invite_action).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The invite action runs before the event and dismissal, so the row is removed
                    // only after the listener has started the invite.
                    listener.inviteFriend();
                    sendEvent(HintsInline.INVITE, "invited");
                    dismiss(view, InviteHintGroup.this, HintsInline.INVITE);

                }
            });

            view.findViewById(R.id.hints_dismiss).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendEvent(HintsInline.INVITE, "dismissed");
                    dismiss(view, InviteHintGroup.this, HintsInline.INVITE);
                }
            });
            sendViewEvent(HintsInline.INVITE);
            return view;
        }

        public static HintGroup getInstance() {
            if(groupInstance == null) groupInstance = new InviteHintGroup();
            return groupInstance;
        }
    }

    public static class RegisterHintGroup extends HintGroup {
        protected static HintGroup groupInstance;
        public int getItemViewType() {
            return 2;
        }

        public View getView(LayoutInflater inflater, ViewGroup parent) {
            final View view = inflater.inflate(R.layout.hints_register, parent, false);

            view.findViewById(R.id.hints_register_action).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.register();
                    sendEvent(HintsInline.REGISTER, "chose to register");
                    dismiss(view, RegisterHintGroup.this, HintsInline.REGISTER);
                }
            });

            view.findViewById(R.id.hints_dismiss).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendEvent(HintsInline.REGISTER, "dismissed");
                    dismiss(view, RegisterHintGroup.this, HintsInline.REGISTER);
                }
            });

            sendViewEvent(HintsInline.REGISTER);
            return view;
        }

        public static HintGroup getInstance() {
            if(groupInstance == null) groupInstance = new RegisterHintGroup();
            return groupInstance;
        }
    }

    public static class MergeHintGroup extends HintGroup {
        protected static HintGroup groupInstance;
        /**
         * The two moments offered for merging. They are filled by setMoments from checkForHint and
         * read only when the merge button is tapped.
         */
        TalnorioGroup moment1, moment2;
        public int getItemViewType() {
            return 3;
        }

        public View getView(LayoutInflater inflater, ViewGroup parent) {
            final View view = inflater.inflate(R.layout.hints_merge, parent, false);

            view.findViewById(R.id.hints_merge_action).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the earlier list neighbour first and the current moment second, in
                    // the order that checkForHint stored them.
                    listener.merge(moment1, moment2);
                    sendEvent(HintsInline.MERGE, "merged");
                    dismiss(view, MergeHintGroup.this, HintsInline.MERGE);
                }
            });

            view.findViewById(R.id.hints_dismiss).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendEvent(HintsInline.MERGE, "dismissed");
                    dismiss(view, MergeHintGroup.this, HintsInline.MERGE);
                }
            });

            sendViewEvent(HintsInline.MERGE);
            return view;
        }

        public static HintGroup getInstance() {
            if(groupInstance == null) groupInstance = new MergeHintGroup();
            return groupInstance;
        }

        public void setMoments(TalnorioGroup moment1, TalnorioGroup moment2) {
            this.moment1 = moment1;
            this.moment2 = moment2;
        }
    }

    private static HintsManager instance;

    /**
     * Lazy singleton. Construction reads preferences, so the first call triggers that lookup.
     */
    public static HintsManager getInstance() {
        if(instance == null)
            instance = new HintsManager();
        return instance;
    }

    /**
     * Hints placed in the current list. An overlay hint is keyed by its moment, and an inline hint
     * is keyed by its own HintGroup singleton. Each hint value appears at most once, because every
     * check refuses a hint already present among the values.
     */
    Map<TalnorioGroup, HintsInterface> hintsShown = new HashMap<TalnorioGroup, HintsInterface>();
    /**
     * Two days in milliseconds, which is 172,800,000. checkForMerge compares the gap between two
     * trips' last dates against it.
     */
    private static final long MAX_TIME_BETWEEN_TRIPS = 2 * DateUtils.DAY_IN_MILLIS;

    /**
     * List positions that already carry a hint. basicCheck reads them to keep at least two free
     * positions between hints.
     */
    private Set<Integer> hintsIndexes = new HashSet<Integer>();

    /**
     * Hints dismissed at any time. The constructor seeds this from preferences, and entries are
     * added on dismissal but never removed. clear() leaves it untouched.
     */
    private Set<HintsInterface> alreadyShowed = new HashSet<HintsInterface>();

    /**
     * Reloads the persisted "shown" flag for every overlay and inline hint, so hints dismissed in
     * a past session stay suppressed.
     */
    private HintsManager() {
        for (HintsOverlay hint : HintsOverlay.values()) {
            if(PreferencesManager.getWasHintShown(hint.getKey())) alreadyShowed.add(hint);
        }
        for(HintsInlineInterface hint : HintsInline.values()) {
            if(PreferencesManager.getWasHintShown(hint.getKey())) alreadyShowed.add(hint);
        }
    }

    /**
     * Evaluates one moment at the given list index. It returns an inline HintGroup to insert, or
     * null. At most one overlay hint is chosen, and it is recorded against the moment. Overlay
     * checks run in priority order: TAP, SHARE, EDIT, TRIP, CALENDAR, FACES, VIDEO. Each later
     * check is skipped once an earlier one has matched. The method is synchronized because it both
     * reads and writes hintsShown and hintsIndexes.
     */
    public synchronized HintGroup checkForHint(TalnorioGroup moment, int index, TalnorioGroup momentBefore) {
        HintsInterface hint = null;
        HintGroup ret = null;
        // hint is always null here. The guard only keeps the same pattern as the checks below.
        if(hint == null && checkForTap(moment, index)) hint = HintsOverlay.TAP;
        if(hint == null && checkForShare(moment, index)) hint = HintsOverlay.SHARE;
        // Unlike the other inline hints, gallery does not depend on the overlay choice. At index 0
        // a moment can therefore get the TAP overlay and the gallery row in the same call.
        if(checkForGallery(moment, index)) {
            HintGroup toAdd = HintsInline.GALLERY.getGroup();
            hintsShown.put(toAdd, HintsInline.GALLERY);
            hintsIndexes.add(index);
            sendDisplayedEvent(HintsInline.GALLERY);
            ret = toAdd;
            // The inserted row pushes the moment down one position. Later checks and the recorded
            // overlay index therefore use the shifted index. For example, gallery at 0 records
            // index 0, and a TAP overlay chosen earlier is then recorded at index 1.
            index++;
        }
        // Invite needs no overlay and no inline row so far. Since it also needs index 0, it can
        // never follow a gallery row in the same call.
        if(hint == null && ret == null && checkForInvite(moment, index)) {
            HintGroup toAdd = HintsInline.INVITE.getGroup();
            hintsShown.put(toAdd, HintsInline.INVITE);
            hintsIndexes.add(index);
            sendDisplayedEvent(HintsInline.INVITE);
            ret = toAdd;
            index++;
        }
        // These overlay checks run against the possibly incremented index, so their spacing rule
        // treats the inserted row as occupying the earlier position.
        if(hint == null && checkForEdit(moment, index)) hint = HintsOverlay.EDIT;
        if(hint == null && checkForTrip(moment, index)) hint = HintsOverlay.TRIP;
        if(hint == null && checkForCalendar(moment, index)) hint = HintsOverlay.CALENDAR;
        if(hint == null && checkForFaces(moment, index)) hint = HintsOverlay.FACES;
        if(hint == null && checkForVideo(moment, index)) hint = HintsOverlay.VIDEO;
        // Register and merge are considered only when this moment got neither an overlay nor
        // another inline row, which keeps one hint per moment in these cases.
        if(hint == null && ret == null && checkForRegister(moment, index)) {
            HintGroup toAdd = HintsInline.REGISTER.getGroup();
            hintsShown.put(toAdd, HintsInline.REGISTER);
            hintsIndexes.add(index);
            sendDisplayedEvent(HintsInline.REGISTER);
            ret = toAdd;
            index++;
        }
        // Merge pairs the moment before with this one. The singleton's stored moments are replaced
        // each time this branch runs.
        if(hint == null && ret == null && checkForMerge(moment, index, momentBefore)) {
            TalnorioGroup nextMoment = moment;
            HintGroup toAdd = HintsInline.MERGE.getGroup();
            ((MergeHintGroup) toAdd).setMoments(momentBefore, nextMoment);
            hintsShown.put(toAdd, HintsInline.MERGE);
            hintsIndexes.add(index);
            sendDisplayedEvent(HintsInline.MERGE);
            ret = toAdd;
            index++;
        }

        // The overlay is recorded last, at the index after any inline row added above.
        if(hint != null) {
            sendDisplayedEvent(hint);
            hintsShown.put(moment, hint);
            hintsIndexes.add(index);
        }
        // Only the inline row is returned. The overlay hint is found later by handleMomentView
        // through hintsShown.
        return ret;
    }

    /**
     * TAP is limited to the top of the list. It needs index 0, or index 1 with a matching key in
     * hintsShown. It skips basicCheck, so it has no photo minimum or spacing rule.
     */
    private boolean checkForTap(TalnorioGroup moment, int index) {
        return !alreadyShowed.contains(HintsOverlay.TAP) && !hintsShown.values().contains(HintsOverlay.TAP)
                && !hintsShown.containsKey(moment) && (index == 0
                || (index == 1 && (hintsShown.containsKey(HintsInline.GALLERY) || hintsShown.containsKey(HintsInline.INVITE))));
    }

    /**
     * Share waits until at least the sixth list position and also needs the full basicCheck.
     */
    private boolean checkForShare(TalnorioGroup moment, int index) {
        return basicCheck(HintsOverlay.SHARE, moment, index) && index >= 5;
    }

    /**
     * Gallery uses only index 0 and needs more than one recorded session. There is no photo or
     * spacing rule.
     */
    private boolean checkForGallery(TalnorioGroup moment, int index) {
        return !alreadyShowed.contains(HintsInline.GALLERY) && !hintsShown.values().contains(HintsInline.GALLERY)
                && index == 0 && PreferencesManager.getSessionsCount() > 1;
    }

    /**
     * Same as gallery but needs more than two sessions. In checkForHint it only wins when gallery
     * did not fire.
     */
    private boolean checkForInvite(TalnorioGroup moment, int index) {
        return !alreadyShowed.contains(HintsInline.INVITE) && !hintsShown.values().contains(HintsInline.INVITE)
                && index == 0 && PreferencesManager.getSessionsCount() > 2;
    }

    /**
     * Suggests a title for an untitled moment watched at least four times, since the count must be
     * above 3.
     */
    private boolean checkForEdit(TalnorioGroup moment, int index) {
        return basicCheck(HintsOverlay.EDIT, moment, index) && moment.getWatchCount() > 3
            && !moment.hasTitle();
    }

    /**
     * Only trips whose date is a range, not a single date, qualify.
     */
    private boolean checkForTrip(TalnorioGroup moment, int index) {
        return basicCheck(HintsOverlay.TRIP, moment, index) && moment.isTrip()
            && moment.getDate() instanceof MediaGroupRangeDate;
    }

    private boolean checkForCalendar(TalnorioGroup moment, int index) {
        return basicCheck(HintsOverlay.CALENDAR, moment, index) && moment.isTitleFromCalendar();
    }

    /**
     * Offered to users who are not logged in, from the second session on.
     */
    private boolean checkForRegister(TalnorioGroup moment, int index) {
        return basicCheck(HintsInline.REGISTER, moment, index) && !TalnorioAccountHelper.getInstance().isLoggedIn()
                && PreferencesManager.getSessionsCount() > 1;
    }

    /**
     * Needs two trip moments that are adjacent in the list and fall on different days. The earlier
     * one must be a real moment, not a hint row. The difference momentBefore last date minus
     * moment last date must be under two days. For example, a gap of 36 hours passes and one of 50
     * hours fails. A negative difference also passes the comparison.
     */
    private boolean checkForMerge(TalnorioGroup moment, int index, TalnorioGroup momentBefore) {
        return basicCheck(HintsInline.MERGE, moment, index) && moment.isTrip()
                && index != 0 && momentBefore != null && !(momentBefore instanceof HintGroup) && momentBefore.isTrip()
                && !moment.getDate().inTheSameDay(momentBefore.getDate())
                && momentBefore.getDate().getLastDate().getTime() - moment.getDate().getLastDate().getTime() < MAX_TIME_BETWEEN_TRIPS;
    }

    /**
     * Needs at least 12 photos, and more than half of them must contain at least one face.
     */
    private boolean checkForFaces(TalnorioGroup moment, int index) {
        boolean basicCheck = basicCheck(HintsOverlay.FACES, moment, index);
        if(!basicCheck) return false;
        List<PhotoMediaItem> photos = moment.getPhotoItems();
        // Moments with fewer than 12 photos are rejected before faces are counted.
        if(photos.size() < 12) return false;
        int itemsWithFaces = 0;
        for(PhotoMediaItem item : photos) {
            if(item.getFacesCount() > 0) itemsWithFaces++;
        }

        // Integer division sets the threshold. With 12 photos the bar is 6, so 7 faces are needed.
        // With 13 photos it is still 6, so 7 are needed again.
        return itemsWithFaces > photos.size() / 2;
    }

    /**
     * Only the first video is checked, and its duration is divided by 1000 before being compared
     * with 10. A value of 10500 gives 10.5 and passes, while 10000 gives exactly 10 and fails.
     */
    private boolean checkForVideo(TalnorioGroup moment, int index) {
        return basicCheck(HintsOverlay.VIDEO, moment, index)
                && moment.getVideoItems().size() > 0 && ((double) ((VideoMediaItem) moment.getVideoItems().get(0)).getDuration()) / 1000 > 10;
    }

    /**
     * Shared rule for most hints. The hint must be neither dismissed nor already placed, the
     * moment must have no hint of its own and at least 8 photos, and neither of the two previous
     * indexes may hold a hint. A hint at index 5 therefore blocks indexes 6 and 7, and index 8 is
     * free again.
     */
    private boolean basicCheck(HintsInterface hint, TalnorioGroup moment, int index) {
        return !alreadyShowed.contains(hint) && !hintsShown.values().contains(hint)
                && !hintsShown.containsKey(moment) && moment.getPhotoItems().size() >= 8
                && !hintsIndexes.contains(index - 1) && !hintsIndexes.contains(index - 2);
    }

    /**
     * Called when a moment widget is bound, so a recycled widget shows exactly the overlay
     * recorded for its current moment, or none.
     */
    public void handleMomentView(TalnorioGroup group, MomentsWidget view) {
        HintsInterface hint = hintsShown.get(group);
        // Inline hints are drawn as their own rows by getHintWidget, so this method leaves them
        // alone.
        if(hint instanceof HintsInlineInterface) return;
        if(hint == null) {
            clearView(view);
        } else {
            // Shows the shared container, then the loop keeps only the matching overlay child
            // visible and hides all the others left over from a previous binding.
            view.setHint(true);
            view.getView().findViewById(R.id.hints_all).setVisibility(View.VISIBLE);
            for (HintsOverlay h : HintsOverlay.values()) {
                if(h == hint) {
                    // Sent on every binding of the moment, so scrolling a hinted moment back into
                    // view reports it again.
                    sendViewEvent(hint);
                    view.getView().findViewById(h.getId()).setVisibility(View.VISIBLE);
                } else {
                    view.getView().findViewById(h.getId()).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Used for overlay hints. It persists the hint as shown, fades the container over 500 ms, and
     * removes the moment's entry only when the fade ends. hasHint is cleared at once, even when no
     * hint is recorded.
     */
    public void dismissHint(final MomentsWidget momentWidget) {
        HintsInterface hint = hintsShown.get(momentWidget.getTalnorio());
        momentWidget.setHint(false);
        if(hint != null) {
            alreadyShowed.add(hint);
            PreferencesManager.setHintShown(hint.getKey());
            final View hintsAll = momentWidget.getView().findViewById(R.id.hints_all);
            ObjectAnimator animation = ObjectAnimator.ofFloat(hintsAll, "alpha", 0f);
            animation.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    hintsAll.setVisibility(View.GONE);
                    // Restores full alpha after hiding, so the container is visible again when a
                    // later hint shows it on a reused widget.
                    ViewHelper.setAlpha(hintsAll, 1f);
                    clearHint(momentWidget.getTalnorio());
                }
            });
            animation.setDuration(500);
            animation.start();
            sendEvent(hint, "disappeared");
        }
    }

    /**
     * Resets only the per-list placement state, so a rebuilt list can place hints again from index
     * 0. Dismissed hints stay suppressed.
     */
    public void clear() {
        hintsShown.clear();
        hintsIndexes.clear();
    }

    /**
     * Hides the overlay only when the widget still claims a hint, so unhinted widgets need no view
     * lookup.
     */
    public void clearView(MomentsWidget view) {
        if(view.hasHint()) {
            view.setHint(false);
            view.getHintView().setVisibility(View.GONE);
        }
    }

    /**
     * A non-null convertView is returned as is. Its listeners were bound at first inflation to the
     * same singleton row, since each view type has one group.
     */
    public View getHintWidget(HintGroup group, View convertView, LayoutInflater inflater, ViewGroup parent) {
        return convertView == null ? group.getView(inflater, parent) : convertView;
    }

    public void clearHint(TalnorioGroup moment) {
        hintsShown.remove(moment);
    }

    /**
     * One adapter view type per inline hint kind, so 4, matching the getItemViewType values 0 to
     * 3.
     */
    public int getViewTypesCount() {
        return HintsInline.values().length;
    }

    /**
     * Binds click handlers for every overlay on a moment widget once. After that, handleMomentView
     * only switches visibility.
     */
    public void initView(final MomentsListWidget view) {
        for (HintsOverlay hint : HintsOverlay.values()) {
            hint.initView(view);
        }
    }

    /**
     * getKey is the preference key used to persist dismissal. getName is the label used in
     * analytics events.
     */
    interface HintsInterface {
        String getKey();
        String getName();
    }

    private interface HintsInlineInterface extends HintsInterface {
        HintGroup getGroup();
    }

    private interface HintsOverlayInterface extends HintsInterface {
        int getId();
        void initView(MomentsListWidget view);
    }

    /**
     * Inline hints, each tied to its singleton row through getGroup.
     */
    public enum HintsInline implements HintsInlineInterface  {
        GALLERY() {
            @Override
            public String getKey() {
                return "HINT_GALLERY";
            }

            @Override
            public String getName() {
                return "gallery";
            }

            @Override
            public HintGroup getGroup() {
                return GalleryHintGroup.getInstance();
            }
        }, INVITE() {
            @Override
            public String getKey() {
                return "HINT_INVITE";
            }

            @Override
            public String getName() {
                return "invite";
            }

            @Override
            public HintGroup getGroup() {
                return InviteHintGroup.getInstance();
            }
        }, REGISTER() {
            @Override
            public String getKey() {
                return "HINT_REGISTER";
            }

            @Override
            public String getName() {
                return "register";
            }

            @Override
            public HintGroup getGroup() {
                return RegisterHintGroup.getInstance();
            }
        }, MERGE() {
            @Override
            public String getKey() {
                return "HINT_MERGE";
            }

            @Override
            public String getName() {
                return "merge";
            }

            @Override
            public HintGroup getGroup() {
                return MergeHintGroup.getInstance();
            }
        }
    }

    /**
     * Overlay hints. getId names the child view to show inside the widget's hint container, and
     * initView wires that overlay's buttons.
     */
    public enum HintsOverlay implements HintsOverlayInterface {
        TAP(){
            @Override
            public String getKey() {
                return "HINT_TAP";
            }

            @Override
            public String getName() {
                return "view moment";
            }

            @Override
            public int getId() {
                return R.id.hints_tap;
            }

            @Override
            public void initView(final MomentsListWidget view) {
                view.findViewById(R.id.hints_tap).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendEvent(HintsOverlay.TAP, "viewed moment");
                        view.dismissHint();
                        view.selected();
                    }
                });
            }
        }, SHARE(){
            @Override
            public String getKey() {
                return "HINT_SHARE";
            }

            @Override
            public String getName() {
                return "share";
            }

            @Override
            public int getId() {
                return R.id.hints_share;
            }

            @Override
            public void initView(final MomentsListWidget view) {
                // This replaces the widget's share button handler, so every share tap dismisses
                // any current hint before sharing.
                view.findViewById(R.id.moment_widget_action_share_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share event is logged only when SHARE is the overlay recorded for
                        // this moment. Shares from other moments are not counted.
                        if (HintsManager.getInstance().hintsShown.get(view.getTalnorio()) == HintsOverlay.SHARE)
                            sendEvent(HintsOverlay.SHARE, "tapped share icon");
                        view.dismissHint();
                        view.share();
                    }
                });
            }
        }, EDIT(){
            @Override
            public String getKey() {
                return "HINT_EDIT";
            }

            @Override
            public String getName() {
                return "edit title";
            }

            @Override
            public int getId() {
                return R.id.hints_edit;
            }

            @Override
            public void initView(final MomentsListWidget view) {
                view.findViewById(R.id.hints_edit_action).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendEvent(HintsOverlay.EDIT, "edited");
                        view.dismissHint();
                        view.edit();
                    }
                });
                view.findViewById(R.id.hints_edit_dismiss).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendEvent(HintsOverlay.EDIT, "dismissed");
                        view.dismissHint();
                    }
                });
            }
        }, TRIP() {
            @Override
            public String getKey() {
                return "HINT_TRIP";
            }

            @Override
            public String getName() {
                return "trip";
            }

            @Override
            public int getId() {
                return R.id.hints_trip;
            }

            @Override
            public void initView(final MomentsListWidget view) {
                view.findViewById(R.id.hints_trip_dismiss).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendEvent(HintsOverlay.TRIP, "dismissed");
                        view.dismissHint();
                    }
                });
            }
        }, CALENDAR(){
            @Override
            public String getKey() {
                return "HINT_CALENDAR";
            }

            @Override
            public String getName() {
                return "calendar";
            }

            @Override
            public int getId() {
                return R.id.hints_calendar;
            }

            @Override
            public void initView(final MomentsListWidget view) {
                // Kept final because both answer animations fade this dismiss button back in.
                final View dismiss = view.findViewById(R.id.hints_calendar_dismiss);
                dismiss.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendEvent(HintsOverlay.CALENDAR, "dismissed");
                        view.dismissHint();
                    }
                });
                view.findViewById(R.id.hints_calendar_yes).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fades out the question, the two answer buttons and the icon together
                        // over 200 ms. The matching answer text and the dismiss button then fade
                        // in over another 200 ms.
                        ObjectAnimator animation1 = ObjectAnimator.ofFloat(view.findViewById(R.id.hints_calendar_text), "alpha", 0f);
                        ObjectAnimator animation2 = ObjectAnimator.ofFloat(view.findViewById(R.id.hints_calendar_yes), "alpha", 0f);
                        ObjectAnimator animation3 = ObjectAnimator.ofFloat(view.findViewById(R.id.hints_calendar_no), "alpha", 0f);
                        ObjectAnimator animation4 = ObjectAnimator.ofFloat(view.findViewById(R.id.hints_calendar_icn), "alpha", 0f);

                        AnimatorSet first = new AnimatorSet();
                        first.playTogether(animation1, animation2, animation3, animation4);
                        first.setDuration(200);

                        final View text = view.findViewById(R.id.hints_calendar_yes_text);
                        ObjectAnimator animation5 = ObjectAnimator.ofFloat(text, "alpha", 0f, 1f);
                        ObjectAnimator animation6 = ObjectAnimator.ofFloat(dismiss, "alpha", 0f, 1f);

                        AnimatorSet second = new AnimatorSet();
                        second.playTogether(animation5, animation6);
                        second.setDuration(200);
                        // The result text and the dismiss button are made visible when the fade-in
                        // starts, so they are not rendered before their alpha animation begins at
                        // 0.
                        second.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                text.setVisibility(View.VISIBLE);
                                dismiss.setVisibility(View.VISIBLE);
                            }
                        });

                        AnimatorSet set2 = new AnimatorSet();
                        set2.playSequentially(first, second);
                        set2.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // A Handler created here binds to the calling thread's looper. The
                                // hint dismisses itself 10 seconds after the animation ends,
                                // unless the user dismisses it first.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.dismissHint();
                                    }
                                }, 10 * 1000);
                            }
                        });
                        set2.start();
                        sendEvent(HintsOverlay.CALENDAR, "chose yes");
                    }
                });

                view.findViewById(R.id.hints_calendar_no).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ObjectAnimator animation1 = ObjectAnimator.ofFloat(view.findViewById(R.id.hints_calendar_text), "alpha", 0f);
                        ObjectAnimator animation2 = ObjectAnimator.ofFloat(view.findViewById(R.id.hints_calendar_yes), "alpha", 0f);
                        ObjectAnimator animation3 = ObjectAnimator.ofFloat(view.findViewById(R.id.hints_calendar_no), "alpha", 0f);
                        ObjectAnimator animation4 = ObjectAnimator.ofFloat(view.findViewById(R.id.hints_calendar_icn), "alpha", 0f);

                        AnimatorSet first = new AnimatorSet();
                        first.playTogether(animation1, animation2, animation3, animation4);
                        first.setDuration(200);

                        final View text = view.findViewById(R.id.hints_calendar_no_text);
                        ObjectAnimator animation5 = ObjectAnimator.ofFloat(text, "alpha", 0f, 1f);
                        ObjectAnimator animation6 = ObjectAnimator.ofFloat(dismiss, "alpha", 0f, 1f);

                        AnimatorSet second = new AnimatorSet();
                        second.playTogether(animation5, animation6);
                        second.setDuration(200);
                        second.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                text.setVisibility(View.VISIBLE);
                                dismiss.setVisibility(View.VISIBLE);
                            }
                        });

                        AnimatorSet set2 = new AnimatorSet();
                        set2.playSequentially(first, second);
                        set2.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Answering no clears the calendar-derived title, rebinds the
                                // widget so it shows the change, and saves the empty title to the
                                // database before the delayed dismissal.
                                TalnorioGroup group = view.getTalnorio();
                                group.setTitle("");
                                view.setTalnorio(group);
                                FlayvrsDBManager.getInstance().updateMomentTitle(group);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.dismissHint();
                                    }
                                }, 10 * 1000);
                            }
                        });
                        set2.start();
                        sendEvent(HintsOverlay.CALENDAR, "chose no");
                    }
                });
            }
        }, FACES(){
            @Override
            public String getKey() {
                return "HINT_FACES";
            }

            @Override
            public String getName() {
                return "faces";
            }

            @Override
            public int getId() {
                return R.id.hints_faces;
            }

            @Override
            public void initView(final MomentsListWidget view) {
                view.findViewById(R.id.hints_faces_dismiss).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendEvent(HintsOverlay.FACES, "dismissed");
                        view.dismissHint();
                    }
                });
            }

        }, VIDEO(){
            @Override
            public String getKey() {
                return "HINT_VIDEO";
            }

            @Override
            public String getName() {
                return "moment with video";
            }

            @Override
            public int getId() {
                return R.id.hints_video;
            }

            @Override
            public void initView(final MomentsListWidget view) {
                view.findViewById(R.id.hints_video).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendEvent(HintsOverlay.VIDEO, "viewed moment");
                        view.dismissHint();
                        view.selected();
                    }
                });
            }
        }
    }

    /**
     * "viewed" is sent each time the hint's view is built or bound.
     */
    protected static void sendViewEvent(HintsInterface hint) {
        sendEvent(hint, "viewed");
    }

    /**
     * "displayed" is sent once, when checkForHint places the hint.
     */
    protected static void sendDisplayedEvent(HintsInterface hint) {
        sendEvent(hint, "displayed");
    }

    /**
     * Sends two events for each call. For example, GALLERY with "dismissed" sends "hint dismissed"
     * with the property hint type set to "gallery", and also sends "hint gallery dismissed".
     */
    protected static void sendEvent(HintsInterface hint, String event) {
        HashMap<String, String> prop = new HashMap<String, String>();
        prop.put("hint type", hint.getName());
        AnalyticsUtils.trackEventWithKISS("hint " + event, prop, true, true);
        AnalyticsUtils.trackEventWithKISS("hint " + hint.getName() + " " + event, true, true);
    }
}
