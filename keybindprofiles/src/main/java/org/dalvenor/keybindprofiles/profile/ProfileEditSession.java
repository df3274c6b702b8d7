package org.dalvenor.keybindprofiles.profile;

import java.util.Optional;

/** One editing session on the controls screen; at most one can be active at a time, since the bindings themselves are being edited. */
public final class ProfileEditSession {

    /**
     * Only one session can exist because a session changes the game's live bindings.
     */
    private static ProfileEditSession active;

    private final ProfileManager profiles;
    private final String profileName;
    private final LiveBindings.Snapshot bindingsBefore;

    private boolean discard;

    private ProfileEditSession(ProfileManager profiles, String profileName,
                               LiveBindings.Snapshot bindingsBefore) {
        this.profiles = profiles;
        this.profileName = profileName;
        this.bindingsBefore = bindingsBefore;
    }

    public static Optional<ProfileEditSession> active() {
        return Optional.ofNullable(active);
    }

    /** Loads the profile into the live bindings and remembers what it replaced. */
    public static Optional<ProfileEditSession> begin(ProfileManager profiles, String profileName) {
        // Finishing an open session first saves it and restores its bindings, so the capture below
        // records the real bindings and not the other profile's.
        if (active != null) {
            active.finish();
        }
        // A missing profile gives an empty result and starts no session, though any earlier
        // session has already been finished.
        Optional<KeyProfile> profile = profiles.get(profileName);
        if (profile.isEmpty()) {
            return Optional.empty();
        }
        LiveBindings live = profiles.liveBindings();
        // The capture is made before apply, so finish can restore what was bound before.
        active = new ProfileEditSession(profiles, profileName, live.capture());
        live.apply(profile.get().bindings());
        return Optional.of(active);
    }

    public String profileName() {
        return profileName;
    }

    /** Unless discarded, the choices made on the screen are saved into the profile; then the bindings that were there before are restored. */
    public void finish() {
        // Running finish twice, or on a session that was replaced, does nothing.
        if (active != this) {
            return;
        }
        // Cleared first, so code that runs during capture or apply no longer sees this session as
        // active.
        active = null;
        LiveBindings live = profiles.liveBindings();
        if (!discard) {
            // The current live bindings hold the edits made on the screen.
            profiles.updateBindings(profileName, live.capture());
        }
        live.apply(bindingsBefore);
    }

    /** "Cancel": the profile is left untouched when the session finishes. */
    public void discardChanges() {
        this.discard = true;
    }
}
