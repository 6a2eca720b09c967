/*
 * Renders two country pickers, a compact dial-code trigger and a full-width country field, which
 * share one dropdown list. Both are stateless: expansion, selection, scroll position and key
 * handling all come from the caller through parameters and callbacks. Each picker loads the flag
 * atlas and passes it to the dropdown and to CountryFlagView, which crops one tile per flag. Keys
 * pressed in the open menu go to the caller as UTF-16 code points, and the caller can answer with
 * a ListScrollRequest that the dropdown turns into a pixel scroll.
 */
package io.jibble.desktopclient.ui.common.countrypicker

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.painterResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.CountryUI
import io.jibble.desktopclient.domain.ui.ListScrollRequest
import io.jibble.desktopclient.generated.resources.Res
import io.jibble.desktopclient.generated.resources.flags
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.CountryFlags
import io.jibble.desktopclient.utils.Font

import kotlin.math.roundToInt

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.imageResource

/**
 * Tapping the row only calls onExpandRequest, so the caller must set expanded to open the menu.
 * The dropdown is placed inside the Row so the menu anchors to this trigger. With no selection,
 * the row shows only an empty text and the chevron.
 */
@Composable
fun DialCodePickerView(
  countries: List<CountryUI>,
  selected: CountryUI?,
  expanded: Boolean,
  scrollRequest: ListScrollRequest?,
  onExpandRequest: () -> Unit,
  onDismissRequest: () -> Unit,
  onCountrySelected: (code: String) -> Unit,
  onKeyPressed: (utf16CodePoint: Int) -> Unit,
) {
  val flagAtlas = rememberFlagAtlas()
  Row(
    modifier = Modifier.clickable { onExpandRequest() }.padding(start = 12.dp, end = 4.dp),
    horizontalArrangement = Arrangement.spacedBy(4.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    if (selected != null) {
      CountryFlagView(flagAtlas, selected.code, 20.dp)
    }
    Text(
      selected?.dialCode ?: "",
      color = Colors.LIGHT_BLACK,
      style = Font.JibbleTypography.body1
    )
    Image(
      painterResource(R.images.ic_chevron_down),
      contentDescription = "select country code",
      modifier = Modifier.padding(start = 4.dp).size(10.dp, 6.dp)
    )
    CountryDropdownView(
      countries = countries, expanded = expanded, scrollRequest = scrollRequest, flagAtlas = flagAtlas,
      showDialCodes = true, onDismissRequest = onDismissRequest,
      onCountrySelected = onCountrySelected, onKeyPressed = onKeyPressed
    )
  }
}

/**
 * Same flow as the dial-code picker, but the field fills the width and shows the hint in a muted
 * colour while selected is null. The list shows plain names without dial codes.
 */
@Composable
fun CountryPickerView(
  countries: List<CountryUI>,
  selected: CountryUI?,
  expanded: Boolean,
  scrollRequest: ListScrollRequest?,
  hint: String,
  onExpandRequest: () -> Unit,
  onDismissRequest: () -> Unit,
  onCountrySelected: (code: String) -> Unit,
  onKeyPressed: (utf16CodePoint: Int) -> Unit,
) {
  val flagAtlas = rememberFlagAtlas()
  Row(
    modifier = Modifier.fillMaxWidth()
      .border(1.dp, Colors.GRAY_BLACK_20, RoundedCornerShape(8.dp))
      .background(Color.White)
      .clickable { onExpandRequest() }
      .padding(16.dp),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    if (selected != null) {
      CountryFlagView(flagAtlas, selected.code, 20.dp)
      Text(
        selected.name,
        color = Colors.LIGHT_BLACK,
        style = Font.JibbleTypography.h5,
      )
    } else {
      Text(
        hint,
        color = Colors.LIGHT_GRAY_DEACTIVATED,
        style = Font.JibbleTypography.h5,
      )
    }
    // The weighted spacer takes the leftover width, which pushes the arrow to the trailing edge.
    Spacer(modifier = Modifier.weight(1f))
    Image(
      painterResource(R.images.ic_arrow_down),
      contentDescription = "select country",
      modifier = Modifier.size(24.dp),
    )
    CountryDropdownView(
      countries = countries, expanded = expanded, scrollRequest = scrollRequest, flagAtlas = flagAtlas,
      showDialCodes = false, onDismissRequest = onDismissRequest,
      onCountrySelected = onCountrySelected, onKeyPressed = onKeyPressed
    )
  }
}

/**
 * Lists every country in the given order. It focuses itself when opened so that typed keys reach
 * the caller, and it scrolls by item index when scrollRequest changes.
 */
@Composable
private fun CountryDropdownView(
  countries: List<CountryUI>,
  expanded: Boolean,
  scrollRequest: ListScrollRequest?,
  flagAtlas: ImageBitmap,
  showDialCodes: Boolean,
  onDismissRequest: () -> Unit,
  onCountrySelected: (code: String) -> Unit,
  onKeyPressed: (utf16CodePoint: Int) -> Unit
) {
  val listScrollState = rememberScrollState()
  val listFocusRequester = remember { FocusRequester() }
  // Starts at 0 and is updated by each item's onSizeChanged, so the last measured item sets it,
  // and all items are treated as one height. Before any item is measured, every request scrolls to
  // 0.
  var itemHeightPx by remember { mutableStateOf(0) }
  // Reruns whenever scrollRequest changes. Example: index 5 with items 48 px tall gives
  // scrollTo(240).
  LaunchedEffect(scrollRequest) {
    if (scrollRequest != null) {
      listScrollState.scrollTo(scrollRequest.index * itemHeightPx)
    }
  }
  // focusable plus the focus requester let the menu itself hold focus, which onKeyEvent needs to
  // receive key presses.
  val modifier = Modifier
    .heightIn(max = 320.dp)
    .focusRequester(listFocusRequester)
    .focusable()
  DropdownMenu(
    expanded = expanded,
    onDismissRequest = onDismissRequest,
    modifier = modifier.onKeyEvent {
      // Only KeyDown is forwarded, so one press gives one callback and not a second one on
      // release.
      if (it.type == KeyEventType.KeyDown) {
        onKeyPressed(it.utf16CodePoint)
      }
      // Returning false leaves the event unconsumed, so the menu's own key handling still sees it.
      false
    },
    scrollState = listScrollState
  ) {
    // Runs each time the menu content enters composition, that is on each open, and moves focus to
    // the list.
    LaunchedEffect(Unit) {
      listFocusRequester.requestFocus()
    }
    for (country in countries) {
      // Selection passes only the code. The menu stays open until the caller changes expanded or
      // dismisses it.
      DropdownMenuItem(
        onClick = { onCountrySelected(country.code) },
        modifier = Modifier.onSizeChanged { itemHeightPx = it.height },
      ) {
        Row(
          horizontalArrangement = Arrangement.spacedBy(8.dp),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          CountryFlagView(flagAtlas, country.code, 18.dp)
          Text(
            text = if (showDialCodes) country.nameWithDialCode else country.name,
            color = Colors.LIGHT_BLACK,
            style = Font.JibbleTypography.body2,
          )
        }
      }
    }
  }
}

@Composable
@OptIn(ExperimentalResourceApi::class)
private fun rememberFlagAtlas(): ImageBitmap {
  return imageResource(Res.drawable.flags)
}

/**
 * Draws one flag from the atlas. The atlas is a vertical strip of square
 * tiles as wide as the atlas itself, so the flag for [code] is the tile at
 * row [CountryFlags.tileIndex]. Nothing is drawn for an unknown code.
 */
@Composable
private fun CountryFlagView(
  atlas: ImageBitmap,
  code: String,
  size: Dp,
) {
  val tile = CountryFlags.tileIndex(code) ?: return
  // Tiles are square and as wide as the atlas. With a 64 px atlas and tile 3, the source is the
  // 64×64 square starting at y = 192.
  val tilePx = atlas.width
  Canvas(modifier = Modifier.size(size)) {
    // The source tile is scaled to the canvas size in pixels, so one atlas serves both the 20 dp
    // and 18 dp flags.
    drawImage(
      image = atlas,
      srcOffset = IntOffset(0, tile * tilePx),
      srcSize = IntSize(tilePx, tilePx),
      dstSize = IntSize(this.size.width.roundToInt(), this.size.height.roundToInt())
    )
  }
}
