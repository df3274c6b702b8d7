/*
 * Checks how server addresses are matched to key profiles. Both sides are trimmed, lowercased and
 * stripped of the default port 25565. findMatch yields the earliest profile in list order that
 * lists the address, or empty when none does.
 */
package org.dalvenor.keybindprofiles.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.dalvenor.keybindprofiles.profile.KeyProfile;
import org.junit.jupiter.api.Test;

class ServerProfileMatcherTest {

    /**
     * Only the name and the server list matter to these tests, so the other constructor arguments
     * are left empty or null.
     */
    private static KeyProfile profile(String name, String... servers) {
        return new KeyProfile(name, Map.of(), Map.of(), null, List.of(), List.of(servers));
    }

    @Test
    void addressesCompareWithoutCaseSpaceOrTheDefaultPort() {
        assertEquals("play.example.org", ServerProfileMatcher.normalize(" Play.Example.org:25565 "));
        assertEquals("play.example.org:25566", ServerProfileMatcher.normalize("play.example.org:25566"));
    }

    @Test
    void theFirstProfileListingTheServerMatches() {
        KeyProfile other = profile("Other", "other.net");
        KeyProfile first = profile("First", "PLAY.example.org");
        KeyProfile second = profile("Second", "play.example.org:25565");
        assertEquals(Optional.of(first), ServerProfileMatcher.findMatch("play.example.org", List.of(other, first, second)));
        // Port 25566 is not the default, so it survives normalizing and matches neither profile,
        // since both of them reduce to play.example.org.
        assertEquals(Optional.empty(), ServerProfileMatcher.findMatch("play.example.org:25566", List.of(first, second)));
    }
}
