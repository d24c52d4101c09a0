/*
 * Runs permission checks before the image picker's three actions: image selection, storage-only
 * pick and camera. Each entry point runs its action at once when the permissions are held, may
 * hand a rationale callback to the fragment, and otherwise requests them with code 2, 3 or 4.
 * onPermissionResult matches that code and then runs the action or shows the denied or never-ask
 * message. Image selection arguments wait in the static pendingRequest between request and result,
 * so only one selection can be pending at a time. Callbacks hold the fragment weakly and do
 * nothing once it is collected.
 */
package com.valralix.ui.fragments.base;

import android.Manifest;
import android.content.Context;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class PhotoPermissionHelper {
	// Request resumed once the image permissions are granted
	private static GrantableRequest pendingRequest;
	/**
	 * imagePermissions and cameraPermissions list the same two permissions; storagePermissions
	 * lists only external storage write.
	 */
	private static final String[] imagePermissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
	private static final String[] storagePermissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private static final String[] cameraPermissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };

	/**
	 * Carries the selection arguments so that grant() can repeat checkSelectImage exactly as it
	 * was first asked.
	 */
	private static final class ImageSelectionCallback implements GrantableRequest {
		private final WeakReference<ImagePickerFragment> fragment;
		private final boolean allowMultiple;
		private final int selectionMode;
		private final CharSequence[] items;

		private ImageSelectionCallback(ImagePickerFragment fragment, boolean allowMultiple, int selectionMode, CharSequence[] items) {
			this.fragment = new WeakReference<>(fragment);
			this.allowMultiple = allowMultiple;
			this.selectionMode = selectionMode;
			this.items = items;
		}

		@Override
		public void proceed() {
			final ImagePickerFragment fragment = this.fragment.get();
			if (fragment == null) {
				return;
			}

			// Code 2 brings the result to onPermissionResult case 2, which resumes this selection
			// through grant().
			fragment.requestPermissions(imagePermissions, 2);
		}

		@Override
		public void cancel() {
			final ImagePickerFragment fragment = this.fragment.get();
			if (fragment == null) {
				return;
			}

			fragment.showDenied();
		}

		@Override
		public void grant() {
			final ImagePickerFragment fragment = this.fragment.get();
			if (fragment == null) {
				return;
			}

			fragment.checkSelectImage(allowMultiple, selectionMode, items);
		}
	}

	/**
	 * Needs no grant step: its request uses code 4, and that result starts the camera dialog
	 * directly.
	 */
	private static final class CameraRationaleCallback implements PermissionRequest {
		private final WeakReference<ImagePickerFragment> fragment;

		private CameraRationaleCallback(ImagePickerFragment fragment) {
			this.fragment = new WeakReference<>(fragment);
		}

		@Override
		public void proceed() {
			final ImagePickerFragment fragment = this.fragment.get();
			if (fragment == null) {
				return;
			}

			fragment.requestPermissions(cameraPermissions, 4);
		}

		@Override
		public void cancel() {
			final ImagePickerFragment fragment = this.fragment.get();
			if (fragment == null) {
				return;
			}
			fragment.showDenied();
		}
	}

	/**
	 * The callback is stored before any rationale is shown, so both the rationale's proceed and a
	 * direct request find the same pendingRequest when the result arrives.
	 */
	static void startImageSelection(ImagePickerFragment fragment, boolean allowMultiple, int selectionMode, CharSequence[] items) {
		if (PermissionUtils.hasSelfPermissions((Context) fragment.getActivity(), imagePermissions)) {
			fragment.checkSelectImage(allowMultiple, selectionMode, items);
			return;
		}
		pendingRequest = new ImageSelectionCallback(fragment, allowMultiple, selectionMode, items);
		if (PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), imagePermissions)) {
			fragment.showRationale(pendingRequest);
			return;
		}
		fragment.requestPermissions(imagePermissions, 2);
	}

	/**
	 * Has no rationale step, and a denial produces no message (see case 3).
	 */
	static void requestStoragePermission(ImagePickerFragment fragment) {
		if (PermissionUtils.hasSelfPermissions((Context) fragment.getActivity(), storagePermissions)) {
			fragment.chooseImage();
			return;
		}
		fragment.requestPermissions(storagePermissions, 3);
	}

	static void requestCameraPermission(ImagePickerFragment fragment) {
		if (PermissionUtils.hasSelfPermissions((Context) fragment.getActivity(), cameraPermissions)) {
			fragment.startCameraDialog();
		} else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), cameraPermissions)) {
			fragment.showRationale(new CameraRationaleCallback(fragment));
		} else {
			fragment.requestPermissions(cameraPermissions, 4);
		}
	}

	/**
	 * Each code first handles targets below API 23 whose permissions are still not held, then
	 * checks grantResults, then uses the rationale flag to tell a plain denial from never-ask.
	 */
	static void onPermissionResult(ImagePickerFragment fragment, int requestCode, int[] grantResults) {
		switch (requestCode) {
		case 2:
			// For an old target with permissions missing, the denial is shown and the method
			// returns before pendingRequest is cleared.
			if (PermissionUtils.getTargetSdkVersion(fragment.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions((Context) fragment.getActivity(), imagePermissions)) {
				fragment.showDenied();
				return;
			} else if (PermissionUtils.verifyPermissions(grantResults)) {
				if (pendingRequest != null) {
					pendingRequest.grant();
				}
			} else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), imagePermissions)) {
				fragment.showNeverAsk();
			} else {
				fragment.showDenied();
			}

			// Cleared after every other outcome, so a later result cannot replay this selection.
			pendingRequest = null;
			break;
		case 3:
			// Storage results either open the picker or do nothing; no denial message is shown.
			if (PermissionUtils.getTargetSdkVersion(fragment.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions((Context) fragment.getActivity(), storagePermissions))
				return;
			else if (PermissionUtils.verifyPermissions(grantResults)) {
				fragment.chooseImage();
			}
			break;
		case 4:
			// Same branching as case 2 but with no pending state, since startCameraDialog takes no
			// arguments.
			if (PermissionUtils.getTargetSdkVersion(fragment.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions((Context) fragment.getActivity(), cameraPermissions))
				fragment.showDenied();
			else if (PermissionUtils.verifyPermissions(grantResults)) {
				fragment.startCameraDialog();
			} else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment.getActivity(), cameraPermissions)) {
				fragment.showNeverAsk();
			} else {
				fragment.showDenied();
			}
			break;
		}
	}
}
