/*
 * Checks the enum look-ups behind commentary labels, formations and notification topics. Each test
 * feeds both matching and non-matching input and expects null, not an exception, where no constant
 * matches. The expected values include drawable and view ids from R.
 */
package io.velbetia.gamechanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.velbetia.gamechanger.constants.CommentaryType;
import io.velbetia.gamechanger.constants.FormationEnum;
import io.velbetia.gamechanger.constants.TopicEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The look-ups that the match centre, line-ups and notification screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

    @Test
    public void commentaryLabelsMatchWithoutDigitsCaseOrTrailingSpace() {
        // The label still matches with a digit, capital letters and two trailing spaces, so
        // fromString has to drop digits and trailing whitespace and compare without case.
        assertEquals(CommentaryType.YELLOW_CARD, CommentaryType.fromString("Yellow Card 2  "));
        assertEquals(R.drawable.yellow_card, CommentaryType.YELLOW_CARD.getIcon());
        assertEquals(CommentaryType.POST, CommentaryType.fromString("post"));
        assertEquals(CommentaryType.POSTPONED, CommentaryType.fromString("Postponed"));
        // the first of two equal labels wins
        assertEquals(CommentaryType.GOAL, CommentaryType.fromString("Goal"));
        // A leading space is not stripped, so the same word with a space in front finds nothing.
        assertNull(CommentaryType.fromString(" goal"));
        // An unknown label and a null label both give null.
        assertNull(CommentaryType.fromString("kick off"));
        assertNull(CommentaryType.fromString(null));
    }

    @Test
    public void formationsAreFoundIgnoringCaseAndHoldElevenPlaces() {
        // Each inner array is one row of places: place 1 alone, then rows of 4, 4 and 2, which
        // matches the digits of the name 442.
        assertArrayEquals(new String[][]{{"1"}, {"2", "5", "6", "3"}, {"7", "4", "8", "11"}, {"10", "9"}},
                FormationEnum.getFormation("442").getFormationPlaces());
        // The look-up ignores case, so 343D finds F343d; a name with separators matches nothing.
        assertEquals(FormationEnum.F343d, FormationEnum.getFormation("343D"));
        assertNull(FormationEnum.getFormation("4-4-2"));
        assertNull(FormationEnum.getFormation(null));
        // Every formation must hold exactly eleven places. A "-" fills an empty slot in a row and
        // is not counted, so 442 above counts 1+4+4+2 = 11.
        for (FormationEnum formation : FormationEnum.values()) {
            int places = 0;
            for (String[] row : formation.getFormationPlaces()) {
                for (String place : row) {
                    places += place.equals("-") ? 0 : 1;
                }
            }
            assertEquals(formation.name(), 11, places);
        }
    }

    @Test
    public void topicsAreFoundByNameAndBySwitch() {
        assertEquals(TopicEnum.GOALS, TopicEnum.getTopic("GOALS"));
        // breaking_news differs from the constant name NEWS_BREAKING, so the text look-up goes by
        // a value the enum holds besides its name.
        assertEquals(TopicEnum.NEWS_BREAKING, TopicEnum.getTopic("breaking_news"));
        assertNull(TopicEnum.getTopic("no_such_topic"));
        // getTopicById maps a notification switch's view id to its topic, and getName gives the
        // topic's text form.
        assertEquals(TopicEnum.KICK_OFF, TopicEnum.getTopicById(R.id.notification_switch_kick_off));
        assertEquals("kick_off", TopicEnum.getTopicById(R.id.notification_switch_kick_off).getName());
        assertEquals(TopicEnum.GC_BREAKING_NEWS, TopicEnum.getTopicById(R.id.notification_topic_breaking_news_switch));
        // An id that belongs to no switch, such as the tab bar's, gives null.
        assertNull(TopicEnum.getTopicById(R.id.tabs));
        assertTrue(TopicEnum.GOALS.isDefault());
        assertFalse(TopicEnum.OFFICIAL_MEMBER_INFO.isDefault());
    }
}
