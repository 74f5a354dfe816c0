/*
 * Keeps a fixed table of entries in memory and hands them out by position. Each entry pairs a
 * short scripture quotation and its citation with a longer passage of advice. The table is a
 * static array filled once when the class is initialized, and three static lookups each take an
 * integer index into it. Each lookup returns one of the three strings from the entry at that
 * position. Instances can only be made inside the class, so the array initializer alone sets what
 * the table holds. No call order is required, nothing changes between calls, and a caller that
 * wants a matching quote, citation and reading must pass the same index to all three lookups.
 */
package horoscope;

/**
 * Serves only as a static lookup table. The constructor is private and the class creates no
 * instance except inside its own array initializer, so code outside works with it only through the
 * three static getters. Every getter reads from the shared array and none writes to it, so
 * repeated calls with the same index return the same string objects.
 */
public class VerseHoroscope {

    /**
     * Ordered table that the getters index directly, so an entry's position in this initializer is
     * its lookup key. For example, the first element answers index 0, and getReference(0) gives
     * "Mark 9:23". The second answers index 1, and getReference(1) gives "Proverbs 12:24".
     * Inserting, removing or reordering elements shifts the index of every entry after the change,
     * so any caller that relies on a particular index will silently get different text. The array
     * is filled once during class initialization, before any getter returns. Valid indices run
     * from 0 to entries.length - 1, and the class exposes no member that reports that length.
     */
    private static VerseHoroscope[] entries = {
        new VerseHoroscope("Everything is possible for him who believes.",
                "Mark 9:23",
                "That dream of a lifetime is not just a dream.  Now is the time"
                + " to work on a plan and muster support from friends and "
                + "family so that you can make that business venture, big"
                + " purchase or educational goal a reality!"),

        new VerseHoroscope("Work hard and become a leader be lazy and never"
                + " succeed.",
                "Proverbs 12:24",
                "This is not the day to slack off or shirk responsibilities. "
                + " People who look up to you need special attention today and"
                + " the clock is ticking on a project whose deadline is fast"
                + " approaching. By taking matters into your own hands you are"
                + " setting a good example.  People will see that you can be"
                + " dedicated to a cause and that your hard work pays off!"),

        new VerseHoroscope("Be on your guard stand firm in the faith be men of"
                + " courage be strong.",
                "1 Corinthians 16:13",
                "You will have a unique solution to a troubling problem.  "
                + "Others will not agree with your methods but your ideas are"
                + " sound and based on good judgment.  Your colleagues, friends"
                + " or close relatives will try to pursuade you to do things"
                + " the usual way, but you are right to stand up to them and"
                + " move ahead with your solution.  Just be sure to check your"
                + " facts before implementing your plan."),

        new VerseHoroscope("Above all, love each other deeply, because love"
                + " covers over a multitude of sins. Offer hospitality to one"
                + " another without grumbling.",
                "1 Peter 4:8-9",
                "You are angry with a spouse, lover or another person that is"
                + " close to you.  If you do not try to make amends, the"
                + " relationship may fall apart.  Listen to his/her side of the"
                + " story and try to see things from the other's point of"
                + " view. After the smoke settles, you may decide that the"
                + " relationship is unsalvageable.  If that is the case, it will"
                + " be to your advantage to part amicably without holding a"
                + " grudge."),
        new VerseHoroscope("Oh, that I had wings like a dove!",
                "Psalm 55:6",
                "It is not too soon to start planning for your next vacation."
                + "  Instead of a stay-at-home holiday, think about going some"
                + " place exotic and fun!"),

        new VerseHoroscope("While I was musing the fire burned.",
                "Psalm 39:3",
                "You will be taking time off from your regular "
                + "duties/responsibilities, perhaps on vacation.  Enjoy your "
                + "time off,  but do not forget to make arrangements for "
                + "someone else to cover things at work or at home while you"
                + " are gone because there will be an event in your absence "
                + "that will get out of control if not handled by your appointee."),

        new VerseHoroscope("In the multitude of counsellors there is safety.",
                "Proverbs 11:14",
                "Today is the day to embark on a new project.  Round up support"
                + " from your friends and engage their help on your new mission."
                + "  This project is too big to handle on your own.  Convince"
                + " the people around you that your plans are worthwhile and that"
                + " they will be rewarded if they participate and support you."),

        new VerseHoroscope("Ask, and it shall be given you Seek, and ye shall"
                + " find Knock, and it shall be opened unto you.",
                "Matthew 7:7",
                "Congratulations for completing a challenging task.  You"
                + " deserve to be rewarded for your accomplishments but will be"
                + " taken advantage of if you do not speak up.  Ask for a raise"
                + " at work or suggest to a partner that a little special treatment,"
                + " such as a gift or night on the town, is overdue.  Make a"
                + " commitment to learn something new today.   Once again,"
                + " congratulations!"),

        new VerseHoroscope("The glory of young men is their strength: and the"
                + " beauty of old men is the grey head.",
                "Proverbs 20:29",
                "You will get advice from someone who seems quite different from"
                + " you.  Your first reaction will be to discount this advice"
                + " because of your differences.  You should take a second look"
                + " at his/her suggestions because the advice is sound and"
                + " informed and may turn out to be correct, while your ideas"
                + " may lead to foley."),

        new VerseHoroscope("Fools make a mock at sin.",
                "Proverbs 14:9",
                "You will be tempted to do something which you know is against"
                + " your better judgement.  Whatever you are thinking of doing,"
                + " forget it!  It is not worth the risk- and besides, it is"
                + " not 'the right thing to do.'  Stick to your moral values"
                + " and get help from someone if you are unable to resist temptation"
                + " on your own."),

        new VerseHoroscope("He giveth his beloved sleep.",
                "Psalm 127:2",
                "You've be burning the midnight oil lately. All this late"
                + " night activity is OK in the short term and in fact, may"
                + " help earn you a promotion or improved status with friends."
                + "  If you don't find the right balance of work, play and"
                + " sleep, however,  performance will slip and relationships"
                + " will suffer.  Find that balance and be everything that"
                + " you can be."),

        new VerseHoroscope("Physician, heal thyself.",
                "Luke 4:23",
                "While you are generally resourceful and capable of solving"
                + " many problems on your own, it is sometimes better to "
                + "ask for help.  It is time for a trip to the doctor, dentist"
                + " or other health provider for routine health maintenance or"
                + " to investigate a physical change that is not normal. "
                + " Remember that early detection and prevention are key to a"
                + " healthy lifestyle."),

        new VerseHoroscope("Neither cast ye your pearls before swine.",
                "Matthew 7:6",
                "Exert self control and resist the urge to make that impulse"
                + " purchase today. You will be glad you resisted temptation"
                + " when an unexpected expense occurs later in the month."),
        new VerseHoroscope("Drink no longer water, but use a little wine for"
                + " thy stomach's sake.",
                "1 Timothy 5:23",
                "Tonight, a little celebration is in order to mark a milestone"
                + " or a job well done.  Toast life's joys with something sparkly!"),
        new VerseHoroscope("Train up a child in the way he should go and when he"
                + " is old he will not depart from it.",
                "Proverbs 22:6",
                "A child or employee needs your advice today.  Make sure to take"
                + " the time to explain things clearly and the rational for doing"
                + " things according to the plan you have layed out.  Without your"
                + " guidance, the child or employee will flounder.  With your help,"
                + " he or she will succeed and his/her accomplishments will reflect proudly"
                + " upon you."),
        new VerseHoroscope("Be patient and you will finally win, for a soft"
                + " tongue can break hard bones.",
                "Proverbs 28:13",
                "A dispute with someone close to you cannot be won by arguing. "
                + " It may not be in your nature to be passive, but in this case,"
                + " patience and a 'go with the flow' approach will prove fruitful."),
        new VerseHoroscope("There is no new thing under the sun.",
                "Ecclesiastes 1:9",
                "Nothing exciting at work or at home today.  Take the opportunity"
                + " to make that home repair, balance the checkbook, or work on that "
                + "chore that you have been putting off because later, you won't have"
                + " the time.  While it is usually true that anything you can do or think"
                + " of has already been done before, this does not apply to your undone tasks!"),
        new VerseHoroscope("Whatsoever thy hand findeth to do, do it with thy might.",
                "Ecclesiastes 9:10",
                "Find pleasure in your work today and approach your tasks with a "
                + "positive attitude, even if there really isn't anything to get "
                + "terribly excited about. People will appreciate your outlook and"
                + " you will be rewarded later this year with better paying and "
                + "more exciting opportunities!"),
        new VerseHoroscope("This month shall be the beginning of months for "
                + " you.",
                "Exodus 12:2",
                "Although times have been difficult for you lately, relief in "
                + "the way of new opportunities is just around the corner.  Accept"
                + " an invitation to an upcoming social event and follow the "
                + "leads that come of it."),
        new VerseHoroscope("The price of wisdom is above-rubies.",
                "Bible, Job 28:18",
                "Others will seek your advice today.  Be generous with them. "
                + " You may not have the solution they seek right away, but you"
                + " have the resources, experience and the know-how to provide"
                + " the best possible advice, even if this means doing a little"
                + " extra work in the way of checking your facts and updating"
                + " your knowledge."),
        new VerseHoroscope("Weeping may endure for a night, but joy cometh in"
                + " the morning.",
                "Psalms 30:5",
                "The clouds above you are slowly lifting and your hard work and"
                + " perseverence will soon be rewarded.  Keep this in mind "
                + "and be comforted by it."),
        new VerseHoroscope("The sons of God saw the daughters of men that they"
                + " were fair.",
                "Genesis 6:2",
                "Women, this is a good day for beautifying yourself. A trip to"
                + " a salon, or shopping for new clothes or jewelry will be appreciated"
                + " by an admiring eye.  Men, help out your woman today so she can"
                + " have a day to pamper herself.  She will return the favor."),
        new VerseHoroscope("By much slothfulness the building decayeth.",
                "Ecclesiastes 10:18",
                "Something that needs fixing has been waiting for your attention "
                + "for too long.  Today is the day to make good on your intentions"
                + " to make repairs."),
        new VerseHoroscope("He that is surety for a stranger shall smart for it.",
                " Proverbs 11:15",
                "Avoid the temptation to purchase that luxury item today.  Ask "
                + "yourself: 'is it worth the extra debt I will incur?' Try to"
                + " pay down your debts to a manageable level before taking on "
                + "any more financial burden."),
        new VerseHoroscope("If they should be written every one, I suppose that"
                + " even the world itself could not contain the books that should"
                + " be written.",
                "John 21:25",
                "Today is a good day to begin a new book for either pleasure or"
                + " education.  The information in that book will prove useful to"
                + " you in the near future."),
        new VerseHoroscope("Darkness which may be felt.",
                "Exodus 10:21",
                "Today, the stars say to get an emergency supply kit for the "
                + "home if you do not already have one.  Batteries, canned and"
                + " non-perishable foods, flashlights/lanterns, a portable radio"
                + " and a first aid kit should be kept handy for an unforeseen event."),
        new VerseHoroscope("Honour thy father and thy mother.",
                "Exodus 20:12",
                "Give your mother/father a visit or phone call today, even if "
                + "it is just to say hello.  If they have made any reasonable"
                + " special requests of you lately, do your best to carry them out."),
        new VerseHoroscope("Stand still, and consider the wondrous works of God.",
                "Job 37:14",
                "Your Christian Horoscope says today is a good day for outdoor activities"
                + " or to plan a vacation to a scenic area.  If your 'lucky number' for"
                + " today is divisible by seven, think about planning a camping trip."),
        new VerseHoroscope("Let us go up at once, and possess it for we are well able"
                + " to overcome it.",
                "Numbers 13:30",
                "What seems like an insurmountable problem is not as impossible as you"
                + " think.  Sit down and think about the problem in terms of a problem with"
                + " multiple pieces and come up with a plan to solve each piece, one at a"
                + " time.  By taking ownership of the problem in this way you will realize that"
                + " it is in fact a problem that you can solve or whose impact you can minimize."),
        new VerseHoroscope("Unto whomsoever much is given, of him shall be much required.",
                "Luke 12:48",
                "You will be asked to do something out of the ordinary such as give a speech,"
                + " presentation or to make a donation to a special cause.  What will be asked"
                + " of you is related"
                + " to your responsibilities at home, at work, or in the community. Be as generous as you"
                + " can be and do the best job you can do while remembering to be thankful for the blessings"
                + " you have received."),
        new VerseHoroscope("O ye hypocrites, ye can discern the face of the sky but can ye"
                + " not discern the signs of the times?",
                "Mattew 16:3",
                "The stars say to be mindful of the situation at hand.  Approach"
                + " a new situation with caution and pay close attention to the"
                + " behaviour of others around you.  Naivety may cost you money and status."),
        new VerseHoroscope("Set a watch, O Lord, before the door of my lips.",
                "Psalm 141:3",
                "Stress at work or at home will lead to a confrontation with a coworker"
                + " or loved one.  Be careful not to speak rashly because you may regret"
                + " the words you say.  Act without forethought and the relationship will suffer"
                + " irrepairable damage."),
        new VerseHoroscope("And again I say unto you, It is easier for a camel to go through the"
                + " eye of a needle, than for a rich man to enter into the kingdom of God.",
                "Matthew 19:24",
                "A reward will be offered for a task of questionable moral value. "
                + "Stand firm on moral ground and do not be persuaded by the "
                + "monetary incentive.  In the end, you will be rewarded for your"
                + " honesty and your integrity."),
        new VerseHoroscope("Every good tree bringeth forth good fruit but a corrupt"
                + " tree bringeth forth evil fruit.",
                "Matthew 7:17",
                "You have an upcoming business transaction or will have to make a"
                + " hiring choice or other important decision.  Before finalizing"
                + " your decision, get references and try to find out as much"
                + " as possible about the other party, paying close attention to"
                + " that person's history and record."),
        new VerseHoroscope("And as ye would that men should do to you, do ye also to"
                + " them likewise",
                "Luke 6:31",
                "On this day, the Golden Rule: 'do unto others as you would want them"
                + " to do unto you' has special meaning.  Reward a loved one or coworker"
                + " for their devotion and/or a job well done and be charitable with those in"
                + " need of your help."),
        new VerseHoroscope("They need not depart give ye them to eat.",
                "Matthew 14:16",
                "You horoscope for today says it is time to strengthen business"
                + " and/or social ties by having relatives, friends and/or coworkers"
                + " over to your home for a social evening and dinner.  Make sure to"
                + " get special menu requests from those invited so as not to offend or"
                + " be offended."),
        new VerseHoroscope("While they promise them liberty, they themselves are"
                + " the servants of corruption",
                "2 Peter 2:19",
                "Today, be especially wary of promises made by those in positions"
                + " of influence and governance.  Carefully evaluate any promises they make"
                + " as they may be self serving and not in the interest of the general good."),
        new VerseHoroscope("And they will salute thee, and give thee two loaves of bread"
                + " which thou shalt receive of their hands.",
                "1 Samuel 10:4",
                "Get ready for some accolades and reward.  You will be recognized this month"
                + " for your accomplishments with words of praise and perhaps some financial"
                + " reward as well.  Congratulations on a job well done!"),
        new VerseHoroscope("The elder shall serve the younger.",
                "Genesis 25:23",
                "A younger relative, coworker or friend will soon need your help with"
                + " a project.  Oblige him/her and the favor will be repaid."),
        new VerseHoroscope("And I saw the seven angels which stood before God"
                + " and to them were given seven trumpets.",
                "Revelation 8:2",
                "Today, music is a part of your horoscope.  If you play a musical"
                + " instrument, make sure to practice it this evening.  It is also a"
                + " good day to open yourself up to styles of music you never considered"
                + " listening to. A new musical style may take you to places you"
                + " might otherwise never experience."),
        new VerseHoroscope("Behold, children are a heritage from the LORD, The"
                + " fruit of the womb is a reward.",
                "Psalm 127:3",
                "If you have a child or children, take the time today to let"
                + " them know how much you love them.  For those without children, "
                + "do something special for your parents today so they can see how"
                + " special you are!"),
        new VerseHoroscope("Every man is a friend to him that giveth gifts.",
                "Proverbs 19:6",
                "A gift or bonus will be offered, though the person offering it"
                + " has alterior motives which may not be in your best interest or"
                + " in the best interest of the general public.  Examine the"
                + " situtation carefully before taking on any new responsibilities"
                + " and ask yourself if what is being asked of you could possibly"
                + " bring harm to others."),
        new VerseHoroscope("Unto Adam also and to his wife did the LORD God"
                + " make coats of skins, and clothed them.",
                "Genesis 3:21",
                "The stars are in a whimsical position for you today and it looks"
                + " good for making a garment purchase or updating your wardrobe with a"
                + " new tie, suit, dress or whatever else you can think of!"),
        new VerseHoroscope("Doth a fountain send forth at the same place sweet"
                + " water and bitter?",
                "James 3:11",
                "This verse, a commentary on the awkwardness that follows when"
                + " there is a departure from the norm, has special meaning to you"
                + " today.  Be prepared for the unexpected when things do not go as"
                + " planned.  Make sure to have a cell phone with you (or at least"
                + " access to a phone) so that you can notify those close to you that"
                + " your schedule has been changed and that they will have to make"
                + " appropriate adjustments in their own plans."),
        new VerseHoroscope("And God said, Let there be light:  and there was light.",
                "Genesis 1:3",
                "You will be enlightened today!  You will work out a or will be given the"
                + " answer to a vexing problem or will come up with a new way of doing"
                + " things that will make your life easier!"),
        new VerseHoroscope("They were swifter than eagles, they were stronger than"
                + " lions.",
                "2 Samuel 1:23",
                "Sometimes it is best to cut your losses, especially when faced"
                + " with a foe who is considerably mightier and has more resources"
                + " for the fight than you.  Think about this today with respect"
                + " to the challenging opposition you are or will soon be facing."),
        new VerseHoroscope("He that troubleth his own house shall inherit the"
                + " wind",
                "Proverbs 11:29",
                "The stars suggest an interpretation for this well known proverb"
                + " as it applies to you today that is different from the usual"
                + " interpretation.  While this is a statement promising to reward"
                + " the man who causes domestic havoc with nothing but empty air,"
                + " in this case, this is a reference to troubling air in the home."
                + "  If you do not have fire alarms and carbon monoxide detectors in"
                + " place at home, strongly consider obtaining them for your"
                + " protection and your family's sake."),
        new VerseHoroscope("Can that which is unsavoury be eaten without salt?",
                "Job 6:6",
                "Today, gustatory experimentation is in the stars for you."
                + "  Try an exotic new food or experiment in the kitchen with"
                + " a spice that you have not used in a long time or have never "
                + "used before!"),
        new VerseHoroscope("Look not behind thee.",
                "Genesis 19:17",
                "This verse is from the famous story of Sodom and Gomorrah.  When"
                + " Lot's wife did not heed the word of God and looked back at the city"
                + " that was being destroyed, she was turned to stone.  The astrological"
                + " meaning for you in this verse today is to not dwell on the mistakes"
                + " of the past so that you can make plans for the future."),
        new VerseHoroscope("If ye will hear His voice, Harden not your heart.",
                "Psalms 95:7",
                "Today, someone close to you will provide you with useful advice for"
                + " managing your resources.  Your initial reaction will be to discount this"
                + " advice. You should think twice about neglecting the advice given to you because"
                + " it will be worthwhile and helpful in more .ways than you can imagine."),
        new VerseHoroscope("A city that is set on a hill cannot be hid.",
                "Matthew 5:14",
                "Today is a day for discreteness. Dress conservatively, do not wear"
                + " expensive jewelry and do not dine at expensive restaurants.  Others"
                + " may view flaunting of wealth or good fortune today as a negative"
                + " character trait."),
        new VerseHoroscope("Bear ye one another's burdens.",
                "Galatians 6:2",
                "Today, be especially sympathetic to the needs of a neighbor or loved one."
                + "  If a shoulder to cry on or help is needed, do your best to give all the"
                + " support you can."),
        new VerseHoroscope("Thus saith the Lord God of Israel, Let My people go.",
                "Exodus 5:1",
                "Don't be afraid to speak up to someone today whom you feel has been"
                + " treating you unfairly. You may find that the stress you have been feeling over this"
                + " 'oppression' is due to a communication-gap between you and the other party.  If the"
                + " situation cannot be remedied through negotiation, consider taking actions to get"
                + " out of the stressful situation."),
        new VerseHoroscope("There went in two and two unto Noah into the ark, the male"
                + " and the female, as God had commanded Noah.",
                "Genesis 7:9",
                "If you have a pet, it is soon time for routine pet care such as vaccinations"
                + " and a general exam.  If the last digit of your 'lucky number' (see Christian"
                + " Numberology) is a 7, today is a good day to adopt a pet from the local"
                + " pet shelter."),
        new VerseHoroscope("Man knoweth not the price thereof",
                "Job 28:13",
                "Don't be taken advantage of in an upcoming financial transaction. "
                + " Do some research to determine the approximate value of whatever"
                + " it is you are planning on buying.  Check with friends, relatives, "
                + "financial publications and internet resources so that you can get the"
                + " best value."),
        new VerseHoroscope("Who hath ears to hear, let him hear.",
                "Matthew 13:9",
                "Today, you will need to pay close attention to remarks made about"
                + " your appearance.  Take these words to heart and take actions to"
                + " either compliment or improve."),
        new VerseHoroscope("I must work the works of Him that sent me, while it is"
                + " day. ",
                "John 9:4",
                "This biblical verse, a statement to the effect 'don't put of"
                + " till tomorrow what you can do today', is a reminder to you to make"
                + " that phone call you have been putting off making to a friend or "
                + "relative.  The longer you wait, the worse the situation you are"
                + " trying to avoid will get."),
        new VerseHoroscope("Avoid foolish questions.",
                "Titus 3:9",
                "On this day, the stars are inquisitive and ironic.  This verse from"
                + " the Bible is not a cautionary statment today, but rather an encouragment"
                + " to ask for further explanation and clarification for a complicated task."
                + "  Remember, the only foolish question is the one that is not asked!"),
        new VerseHoroscope("Be ye doers of the word, and not hearers only.",
                "James 1:22",
                "Today, you should take an active roll in a group activity. "
                + " It is an especially good day for you to show your leadership"
                + " skills.  Don't hold back your good ideas but avoid hipocrisy. "
                + " You must practice what you preach."),
        new VerseHoroscope("Hold fast to that which is good.",
                "I Thessolians 5:21",
                "You will be faced with a situation today with multiple options."
                + "  Others will try to persuade you to take the riskier approach, though"
                + " today, it is better if you stick with the tried and proven approach."
                + "  Leave risk and experimentation for another day when the odds are more in your favor."),
        new VerseHoroscope("A wise man will hear, and will increase learning.",
                "Proverbs 1:5",
                "The stars say it is never to late to begin learning something new or to"
                + " review knowledge that you already have. Today, try and solve a "
                + "problem that you would normally assign to someone else.  Take "
                + "ownership of it and make it your own.  Read up on the problem "
                + "and consult with an expert if necessary.  Even if you do not solve"
                + " this problem entirely on your own today, because of your efforts,"
                + " you will be better prepared that next time a similar problem arises."),
        new VerseHoroscope("I have been a stranger in a strange land.",
                "Exodus 2:22",
                "Before making an out-of-town trip or before going into a new situation"
                + " this week, find out as much as possible about the conditions you will be"
                + " facing.  Advanced preparation will make your experience more rewarding and enjoyable."),
        new VerseHoroscope("O God, strengthen my hands.",
                "Nehemiah 6:9",
                "Even though you might feel prepared for an upcoming task, it will help to"
                + " say a prayer and ask for the Lord's strength to help you be your best"
                + " and for success in this endeavor."),
        new VerseHoroscope("God is greater than man.",
                "Job 33:12",
                "The stars say that humility is necessary today.  Do not"
                + " become over confident with a recent success and remember"
                + " that there is ALWAYS something, if not somebody, who is better"
                + " or who is greater than you!"),
        new VerseHoroscope("It is good neither to eat meat, nor drink wine, "
                + "nor anything by which your brother stumbles, or is offended"
                + " or is made weak.",
                "Romans 15:21",
                "Food and drink in moderation is an important caution to live by today"
                + " because you will want to be at your physical and mental best!  Over"
                + " imbibing may hurt you personally and professionally."),
        new VerseHoroscope("If one walks in the night, he stumbles, because"
                + " there is no light in him.",
                "John 11:10",
                "Today, you'll need to have special tools to complete a job at work"
                + " or at home.  Don't try to 're-invent the wheel' or complete the task"
                + " without the proper tools and background information.  Use established methods and"
                + " the proper equipment to get the job done."),
        new VerseHoroscope("For there is nothing covered that will not be revealed"
                + " nor hidden that will not be known",
                "Luke 12:2",
                "If you are keeping any secrets from someone you work with or care about,"
                + " today is the day to come clean.  This person will eventually catch on to"
                + " whatever it is you've been hiding.  Being up front now will save you a lot"
                + " of aggravation down the road, but continuing in secrecy may cost you your relationship with"
                + " that person."),
        new VerseHoroscope("But the wise took oil in the vessels with their lamps.",
                "Matthew 25:4",
                "The next time you leave home on a trip beyond your normal daily travels,"
                + " be sure to take extra supplies with you, especially batteries and food."),
        new VerseHoroscope("Behold, there come seven years of great plenty"
                + " throughout all the land of Egypt: And there shall arise after"
                + " them seven years of famine",
                "Genesis 41:29-30",
                "Today is a good day to start saving for your retirement.  If you already have"
                + " a retirement savings plan in place, today is a good day to make an extra"
                + " contribution toward it."),
        new VerseHoroscope("All the labour of man is for his mouth, and yet the"
                + " appetite is not filled.",
                "Ecclesiastes 6:7",
                "'Man cannot live by bread alone' is how, according to the book of"
                + " Matthew,  Jesus rephrased this verse from the book of Ecclesiastes."
                + "  Take some time today to 'smell the roses', even if it means making"
                + " a diversion from your regular routine."),
        new VerseHoroscope("I have been a stranger in a strange land.",
                "Exodus 2:22",
                "Today is a good day to reach out socially and express the gregarious"
                + " side of your personality!  Your next 'newest best friend' is just a"
                + " phone call away."),
        new VerseHoroscope("Better is a little with righteousness than great"
                + " revenues without right.",
                "Proverbs 16:8 ",
                "Today, be thankful of what your own accomplishments and what you"
                + " have earned on your own. It is not a good day to gamble what you have"
                + " worked so hard for on a slim chance of unearned riches."),
        new VerseHoroscope("And the earth brought forth grass, and herb yielding"
                + " seed after his kind, and the tree yielding fruit, whose seed was"
                + " in itself, after his kind: and God saw that it was good.",
                "Genesis 1:12",
                "Today, make a point of getting extra fruit and vegetables"
                + " in your diet.  You have been getting too much processed food and"
                + " meat and not enough organic fruit and vegetables.  This way of "
                + "eating could lead to dietary deficiencies, obesity and "
                + "diet-related illnesses."),
        new VerseHoroscope("And he said unto them, Out of the eater came forth"
                + " meat, and out of the strong came forth sweetness. And they could"
                + " not in three days expound the riddle",
                "Judges 14:14",
                "A challenging puzzle will perplex you.  The best way to solve it will be to"
                + " get the background information on the person or situation that created"
                + " the enigma."),
        new VerseHoroscope("take thou thy lord's servants, and pursue after him,"
                + " lest he get him fenced cities, and escape us.",
                "2 Samuel 20:6",
                "Don't let the next good legal and ethical opportunity you see get away. "
                + " If you do, you will have a hard time trying to replace what could have been."),
        new VerseHoroscope("I have seen servants upon horses, and princes walking"
                + " as servants upon the earth.",
                "Ecclesiates 10:7",
                "Don't get too comfortable or smug.  Remember that your weatlh,"
                + " your health and your social status can all change in the blink of"
                + " an eye.  If things have not been going the way you like, remember that you"
                + " can rise to better things with hard work and a little luck!"),
        new VerseHoroscope("And it came to pass, as they still went on, and talked,"
                + " that, behold, there appeared a chariot of fire, and horses of fire,"
                + " and parted them both asunder and Elijah went up by a whirlwind into heaven.",
                "2 Kings 2:11",
                "Get ready for something so exciting it will be almost unbelievable!"),
        new VerseHoroscope("And Joseph said unto his brethren, Come near to me,"
                + " I pray you. And they came near. And he said, I am Joseph your"
                + " brother",
                "Genesis 45:4",
                "A reunion with an old aquaintance is in store for you!"),
        new VerseHoroscope("A little leaven leaveneth the whole lump.",
                "Galatians 5:9",
                "Today, a little bit of love can go a long way!"),
        new VerseHoroscope("On that night could not the king sleep, and he commanded"
                + " to bring the book of records of the chronicles and they were read"
                + " before the king",
                "Book of Esther 6:1",
                "Not getting the quality sleep you used to get?  Instead of watching"
                + " television before going to bed, read a book or magazine and dim"
                + " the lights in your home an hour before going to bed.  You"
                + " will find that you fall asleep faster and rest more soundly."),
        new VerseHoroscope("Who says you are better than others?  What do you"
                + " have that was not given to you? And if it was given to you,"
                + " why do you brag as if you did not receive it as a gift?",
                "1 Corinthians 4:7",
                "Be especially appreciative of the gifts you have or will receive"
                + " in the near future.  Remember that much what you have today is"
                + " is a gift and a blessing from God."),
        new VerseHoroscope("Your beauty should come from within you- the beauty"
                + " of a gentle and quiet spirit that will never be destroyed"
                + " and is very precious to God.",
                "1 Peter 3:4",
                "True beauty lies within and God sees the inner beauty in you as do"
                + " those who get to know you."),
        new VerseHoroscope("I say this because I know what I am planning for you, says"
                + " the Lord.  I have good plans for you, not plans to hurt you. "
                + " I will give you hope and a good fortune.",
                "Jeremiah 29:11",
                "Just like biblical passage says, you will have good fortune bestowed upon you."),};
    /**
     * Scripture text of the entry, stored exactly as built from the joined literals in the
     * initializer. Spaces between the joined pieces come only from the literals themselves, so
     * each piece that continues a sentence begins or ends with its own space. The value is set
     * once by the constructor and never reassigned, because no method in the class writes to it.
     */
    private String quote;
    /**
     * Citation shown alongside the quotation, such as "Psalm 55:6" or a verse range like "1 Peter
     * 4:8-9". It is kept as free text, not parsed into book, chapter and verse. The getter returns
     * it as written, so any leading or trailing spaces in a literal reach the caller unchanged.
     * Two entries may carry the same citation and quotation: the pair for "Exodus 2:22" appears
     * twice with different readings, and each copy is reached only through its own index.
     */
    private String reference;
    /**
     * Longer advice text for the entry, usually several sentences built from many joined literals.
     * Some pieces place two spaces after a period, and those spaces are kept as written. Nothing
     * in the class wraps, trims or otherwise formats the text, so any layout is left to the code
     * that displays it.
     */
    private String reading;

    /**
     * Builds one entry from its three texts, in the order quotation, citation, reading. The order
     * matters because the parameters share one type: swapping two arguments in the initializer
     * would still compile but would store, for example, the citation in the quotation slot, and
     * the matching getter would then return the wrong text. Only the array initializer calls this
     * constructor, since it is private.
     */
    private VerseHoroscope(String quote, String reference, String reading) {
        // The three assignments store the arguments directly, with no check for null or empty
        // text, so an entry holds exactly what the initializer passed in. Every entry in the table
        // supplies three non-null string literals.
        this.quote = quote;
        this.reference = reference;
        this.reading = reading;
    }

    /**
     * Returns the advice passage for the entry at the given index. The index is used directly as
     * an array position, with no offset, wrapping or range check, so 0 selects the first entry.
     * Pairing this result with getQuote and getReference for the same index yields one consistent
     * entry.
     */
    public static String getReading(int dayEntry) {
        // A negative index, or one equal to or beyond entries.length, makes the array access throw
        // ArrayIndexOutOfBoundsException, and that exception propagates to the caller. Callers
        // therefore have to keep the value in range themselves, for example by taking a derived
        // number modulo the table size before calling.
        return entries[dayEntry].reading;
    }

    /**
     * Returns the citation for the entry at the given index, read from the same array position as
     * the other two getters. For index 1 this yields "Proverbs 12:24", which belongs with the
     * quotation that begins "Work hard and become a leader". Range rules match getReading: there
     * is no bounds handling here, and an out-of-range value fails at the array access.
     */
    public static String getReference(int dayEntry) {
        // The citation string is returned as stored, including any surrounding spaces present in
        // its literal, because no trimming or normalizing is applied before it is handed back.
        return entries[dayEntry].reference;
    }

    /**
     * Returns the scripture quotation for the entry at the given index, completing the trio of
     * lookups that share one position scheme. For index 0 this gives "Everything is possible for
     * him who believes.", which pairs with the citation "Mark 9:23". Any index outside 0 to
     * entries.length - 1 throws at the array access, as in the other two getters.
     */
    public static String getQuote(int dayEntry) {
        // Reads the same shared array as the other getters, so a quotation fetched here always
        // belongs to the same entry as the reading and citation fetched with an equal index, as
        // long as the table is not reordered.
        return entries[dayEntry].quote;
    }
}
