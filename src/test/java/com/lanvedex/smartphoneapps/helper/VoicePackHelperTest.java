/*
 * Runs VoicePackHelper against an engine shadow that reports three downloaded packs and keeps the
 * engine's selected index in a static field. The helper lists packs sorted by name, so its indexes
 * differ from the engine's. With nothing selected, it picks the pack for the phone's language.
 */
package com.lanvedex.smartphoneapps.helper;

import static org.junit.Assert.assertEquals;


import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.VoicePack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoicePackHelperTest.ShadowVoiceEngine.class)
public class VoicePackHelperTest {

    /** The engine stand-in with three downloaded packs in engine order. */
    @Implements(GTMapViewer.class)
    public static class ShadowVoiceEngine {
        /**
         * Engine order, not alphabetical: each row holds a name, then a language code.
         */
        static final String[][] PACKS = {{"Magyar", "hu"}, {"Deutsch", "de"}, {"English", "en"}};
        /**
         * Minus one stands for no selection, the state the default choice starts from.
         */
        static int sSelected = -1;

        /**
         * Left empty so the engine class's own static setup does not run in the test.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected int voicePacksAvailable() {
            return PACKS.length;
        }

        @Implementation
        protected VoicePack voicePackByIndex(int i) {
            return new VoicePack(PACKS[i][0], "/vp/" + i, PACKS[i][1], PACKS[i][1], "f", "a", VoicePack.DownloadState.DOWNLOADED);
        }

        @Implementation
        protected int voicePackGetSelected() {
            return sSelected;
        }

        @Implementation
        protected void voicePackSelect(int i) {
            sSelected = i;
        }
    }

    @After
    public void dropEngineWithThisShadow() {
        // Clears the engine singleton so a later test builds a fresh engine under its own shadows.
        ReflectionHelpers.setStaticField(GTMapViewer.class, "mWeakGTMapViewerRef", null);
    }

    @Test
    public void listsPacksByNameAndSelectsThePhoneLanguageByDefault() {
        // A fresh engine instance, so that it gets this test's shadow.
        ReflectionHelpers.setStaticField(GTMapViewer.class, "mWeakGTMapViewerRef", null);
        VoicePackHelper helper = VoicePackHelper.getInstance();
        helper.initVoiceGuidanceDefault();

        assertEquals("Deutsch", helper.getVoicePackByIndex(0).getName());
        // Sorted by name: Deutsch, English, Magyar.
        assertEquals("Magyar", helper.getVoicePackByIndex(2).getName());
        // The engine gets English's engine index 2, while the helper reports it at sorted index 1.
        assertEquals(2, ShadowVoiceEngine.sSelected);
        assertEquals(1, helper.getSelected());
        assertEquals("English", helper.getSelectedLanguageName());
    }
}
