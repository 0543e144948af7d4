/*
 * The project variants that ProjectBase.getProjectType returns and that isCurrentProject compares
 * against.
 */
package com.lanvedex.mapviewer.androidbase.config;

public enum ProjectType {
    RANGER_EMOB_APP,
    CONTI_APP,
    FISCHER_APP,
    TAHUNA_APP,
    TRANZX_APP,
    ALPINE_POC,
    SIGMA_APP
}
