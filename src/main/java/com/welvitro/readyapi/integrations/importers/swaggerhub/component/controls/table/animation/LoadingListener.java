/*
 * Callback pair for showing and hiding a loading animation.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.animation;

public interface LoadingListener {
    void showLoadingAnimation();

    void hideLoadingAnimation();
}
