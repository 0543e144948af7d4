/*
 * Keeps a list of the engine's voice packs sorted by name and translates between sorted positions,
 * used by lists, and engine indices. sortVoicePacks rebuilds that list; getSortedIndices rebuilds
 * it lazily only when the pack count differs, so the order is refreshed when the count changes or
 * initVoiceGuidanceDefault runs. Selection, deletion and the default choice go to the engine
 * through GTMapViewer, and setSelectedByVoicePack and setDeleted then notify the static listener
 * list. The instance and the listeners are static, and only getInstance is synchronized.
 */
package com.lanvedex.smartphoneapps.helper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.VoicePack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The engine's voice packs in display order (by name), the selected pack and change listeners.
 * Positions used by lists are sorted indices; the engine works with original indices.
 */
public class VoicePackHelper {

    public interface VoicePackListener {
        void onVoicePackChanged();
    }

    private static VoicePackHelper mInstance;
    /**
     * Static, so the listeners are shared by every caller and outlive any single screen that
     * registers one.
     */
    private static final List<VoicePackListener> mListeners = new ArrayList<>();

    /**
     * mSortedIndices.get(sortedIndex) is the engine's index of that pack.
     */
    private final List<Integer> mSortedIndices = new ArrayList<>();

    public static synchronized VoicePackHelper getInstance() {
        if (mInstance == null) {
            mInstance = new VoicePackHelper();
        }
        return mInstance;
    }

    /**
     * Reads the packs again and, when none is selected, selects the downloaded pack of the phone's
     * language, else the downloaded English one.
     */
    public void initVoiceGuidanceDefault() {
        sortVoicePacks();
        GTMapViewer map = GTMapViewer.getInstance();
        // An existing selection is always kept; only a negative result leads to choosing a
        // default.
        if (map.voicePackGetSelected() >= 0) {
            return;
        }
        // Example: with the phone set to German, a downloaded "de" pack wins; failing that, a
        // downloaded "en" pack; failing both, nothing is selected.
        int defaultIndex = findDownloaded(Locale.getDefault().getLanguage());
        if (defaultIndex == -1) {
            defaultIndex = findDownloaded("en");
        }
        if (defaultIndex != -1) {
            map.voicePackSelect(defaultIndex);
        }
    }

    private int findDownloaded(String languageCode) {
        GTMapViewer map = GTMapViewer.getInstance();
        // Packs are searched in engine order, so the first matching engine index wins, whatever
        // the sorted order.
        for (int i = 0; i < map.voicePacksAvailable(); i++) {
            VoicePack pack = map.voicePackByIndex(i);
            if (pack != null && languageCode.equals(pack.getLanguageCode())
                    && pack.getDownloadState() == VoicePack.DownloadState.DOWNLOADED) {
                return i;
            }
        }
        return -1;
    }

    private void sortVoicePacks() {
        GTMapViewer map = GTMapViewer.getInstance();
        List<VoicePack> packs = new ArrayList<>();
        mSortedIndices.clear();
        for (int i = 0; i < map.voicePacksAvailable(); i++) {
            packs.add(map.voicePackByIndex(i));
            mSortedIndices.add(i);
        }
        // Example: engine names [Spanish, english, Deutsch] sort case-insensitively as Deutsch,
        // english, Spanish, giving indices [2, 1, 0].
        mSortedIndices.sort((a, b) -> packs.get(a).getName().compareToIgnoreCase(packs.get(b).getName()));
    }

    private List<Integer> getSortedIndices() {
        // A count mismatch is the only trigger for re-sorting here.
        if (mSortedIndices.size() != GTMapViewer.getInstance().voicePacksAvailable()) {
            sortVoicePacks();
        }
        return mSortedIndices;
    }

    public int getOriginalIndexBySortedIndex(int sortedIndex) {
        // An out-of-range sorted index throws IndexOutOfBoundsException from List.get.
        return getSortedIndices().get(sortedIndex);
    }

    /**
     * Matches by path; -1 when the engine has no such pack.
     */
    public int getOriginalIndexByVoicePack(VoicePack voicePack) {
        GTMapViewer map = GTMapViewer.getInstance();
        for (int i = 0; i < map.voicePacksAvailable(); i++) {
            VoicePack pack = map.voicePackByIndex(i);
            // A pack with no path never matches, and neither does a pack whose path differs from
            // the argument's.
            if (pack != null && pack.getPath() != null && pack.getPath().equals(voicePack.getPath())) {
                return i;
            }
        }
        return -1;
    }

    public VoicePack getVoicePackByIndex(int sortedIndex) {
        return GTMapViewer.getInstance().voicePackByIndex(getOriginalIndexBySortedIndex(sortedIndex));
    }

    /**
     * Sorted index of the selected pack, or -1.
     */
    public int getSelected() {
        // indexOf turns the engine index into a sorted position: with [2, 1, 0] and engine index 0
        // selected this returns 2; with nothing selected, -1 is not in the list and -1 is
        // returned.
        return getSortedIndices().indexOf(GTMapViewer.getInstance().voicePackGetSelected());
    }

    public void setSelectedByVoicePack(VoicePack voicePack) {
        int index = getOriginalIndexByVoicePack(voicePack);
        if (index != -1) {
            GTMapViewer.getInstance().voicePackSelect(index);
            voiceGuidanceUpdated();
        }
    }

    /**
     * Deletes the pack at a sorted index; deleting the selected one brings back the default.
     */
    public void setDeleted(int sortedIndex) {
        GTMapViewer.getInstance().voicePackDelete(getOriginalIndexBySortedIndex(sortedIndex));
        // initVoiceGuidanceDefault also re-sorts, so sorted positions held by callers shift after
        // a delete.
        initVoiceGuidanceDefault();
        voiceGuidanceUpdated();
    }

    private VoicePack getSelectedVoicePack() {
        int selected = GTMapViewer.getInstance().voicePackGetSelected();
        return selected >= 0 ? GTMapViewer.getInstance().voicePackByIndex(selected) : null;
    }

    /**
     * The flag drawable name of the selected pack, or "" when none is selected.
     */
    public String getSelectedLanguageIcon() {
        VoicePack pack = getSelectedVoicePack();
        return pack != null ? pack.getIcon() : "";
    }

    public String getSelectedLanguageName() {
        VoicePack pack = getSelectedVoicePack();
        return pack != null ? pack.getName() : "";
    }

    /**
     * The pack of the phone's language, or null.
     */
    public VoicePack getUserLocaleVoicePack() {
        GTMapViewer map = GTMapViewer.getInstance();
        for (int i = 0; i < map.voicePacksAvailable(); i++) {
            VoicePack pack = map.voicePackByIndex(i);
            // Unlike findDownloaded, this ignores the download state, so the pack returned may not
            // be downloaded yet.
            if (pack != null && Locale.getDefault().getLanguage().equals(pack.getLanguageCode())) {
                return pack;
            }
        }
        return null;
    }

    public static void voiceGuidanceUpdated() {
        // Iterating over a copy lets listeners add or remove themselves during the callback
        // without a ConcurrentModificationException.
        for (VoicePackListener listener : new ArrayList<>(mListeners)) {
            listener.onVoicePackChanged();
        }
    }

    public static void addVoiceGuidanceListener(VoicePackListener listener) {
        // contains compares with equals, so a listener equal to one already registered is not
        // added twice.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public static void removeVoiceGuidanceListener(VoicePackListener listener) {
        mListeners.remove(listener);
    }
}
