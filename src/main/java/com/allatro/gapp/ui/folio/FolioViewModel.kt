package com.allatro.gapp.ui.folio

//region Activity Render Models
sealed class FolioViewModel

//endregion
