package io.jibble.desktopclient.domain.ui

/**
 * UI-ready spreadsheet data for rendering an import preview.
 */
data class SpreadsheetTableUI(
    val sheetNames: List<String>,
    val selectedSheetIndex: Int,
    val selectedSheetTitle: String,
    val sheetPickerVisible: Boolean,
    val previewRows: List<List<String>>,
    val totalRowCount: Int,

    // -------- Invite column support --------
    val inviteColumnVisible: Boolean = false,
    val inviteAllChecked: Boolean = false,
    val inviteAllEnabled: Boolean = false,
    val previewInvites: List<ImportInviteUI> = emptyList(),

    // -------- Role column support --------
    val roleColumnIndex: Int? = null,                    // null if there is no role column
    val roleOptions: List<String> = emptyList(),
    val previewRoles: List<ImportRoleUI> = emptyList()
)
