/*
 * Shows a floating card that describes one subscription tier: the tier's chip, a feature
 * description, and either web links or a short note. The card is a non-focusable popup pinned to
 * the parent's top-end corner. The pointer entering or leaving the card is reported through
 * onHoverChanged. Both link buttons send their URL to onOpenUrl rather than opening it here. The
 * file-level opt-in is needed for the experimental onPointerEvent modifier.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package io.jibble.desktopclient.ui.common.subscriptionchip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.SubscriptionBadgeUI
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * Both callbacks default to no-ops, so the view renders even when the caller wires neither of
 * them.
 */
@Composable
fun SubscriptionBadgePopupView(
    badge: SubscriptionBadgeUI,
    onOpenUrl: (String) -> Unit = {},
    onHoverChanged: (Boolean) -> Unit = {},
) {
    // IntOffset is in pixels, not dp, so the card sits 8 px below the top-end anchor. With
    // focusable set to false, the popup does not take keyboard focus from the window underneath.
    Popup(
        alignment = Alignment.TopEnd,
        offset = IntOffset(0, 8),
        properties = PopupProperties(focusable = false)
    ) {
        // Modifier order matters here. The pointer handlers come after the 16 dp horizontal
        // padding, so hovering over that margin does not count as being over the card.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .shadow(4.dp)
                .onPointerEvent(PointerEventType.Enter) {
                    // Fires once each time the pointer crosses into the padded surface bounds.
                    onHoverChanged(true)
                }
                .onPointerEvent(PointerEventType.Exit) {
                    onHoverChanged(false)
                },
            shape = RoundedCornerShape(10.dp),
            color = JibbleTheme.colors.veryDarkBlue
        ) {

            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The when covers all five Style values and is used as a statement. Adding a value
                // to the enum therefore needs a new branch here.
                when (badge.style) {
                    SubscriptionBadgeUI.Style.ESSENTIAL -> EssentialSubscriptionChipView(false)
                    SubscriptionBadgeUI.Style.GROWTH -> GrowthSubscriptionChipView(false)
                    SubscriptionBadgeUI.Style.PROFESSIONAL -> ProfessionalSubscriptionChipView(false)
                    SubscriptionBadgeUI.Style.ULTIMATE -> UltimateSubscriptionChipView(false)
                    SubscriptionBadgeUI.Style.PREMIUM -> PremiumSubscriptionChipView(false)
                }

                Spacer(Modifier.height(24.dp))

                Text(
                    text = badge.featureDescription,
                    color = JibbleTheme.colors.surface,
                    style = Font.jibbleTypography.body2,
                    modifier = Modifier.padding(start = 8.dp)
                )

                Spacer(Modifier.height(16.dp))

                // Links and upgrade buttons to web
                if (badge.showLinksAndCTA) {
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Each button appears only when its URL is non-null. The 8 dp gap follows
                        // only the learn-more button, so a missing upgrade button leaves no
                        // trailing space. If both URLs are null, the row is empty.
                        badge.articleUrl?.let { url ->
                            TextButton(
                                onClick = {
                                    onOpenUrl(url)
                                },
                                modifier = Modifier,
                                content = ComposableSingletonsSubscriptionBadgePopupViewKt.learnMoreButtonContent
                            )
                            Spacer(Modifier.width(8.dp))
                        }

                        // The clip comes before the background, so the orange fill is drawn with
                        // rounded 8 dp corners. Swapping the two would paint a square fill.
                        badge.upgradeUrl?.let { url ->
                            TextButton(
                                onClick = {
                                    onOpenUrl(url)
                                },
                                modifier = Modifier
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(JibbleTheme.colors.orange),
                                content = ComposableSingletonsSubscriptionBadgePopupViewKt.upgradeNowButtonContent
                            )
                        }
                    }
                } else {
                    // Shown instead of any buttons. It uses the same body style as the description
                    // but in a muted gray.
                    Text(
                        text = stringResource(R.strings.subscription_badge_upgrade_on_web),
                        color = JibbleTheme.colors.grayBlack40,
                        style = Font.jibbleTypography.body2
                    )
                }
            }
        }
    }
}
