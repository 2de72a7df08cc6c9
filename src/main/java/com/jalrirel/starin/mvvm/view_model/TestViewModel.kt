/*
 * Empty view model with no state.
 */
package com.jalrirel.starin.mvvm.view_model

import androidx.lifecycle.ViewModel

class TestViewModel : ViewModel()
