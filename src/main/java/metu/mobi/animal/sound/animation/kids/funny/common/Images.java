/*
 * Holds, for each animal, the drawable ids of its animation frames as an int array of two entries,
 * frame 1 then frame 2. FasterAnimationsContainer.addAllFrames stores such an array as it is, and
 * start() steps through it in order, wrapping by modulo. As a result, each animal alternates
 * between its two drawables for as long as the animation runs.
 */
package metu.mobi.animal.sound.animation.kids.funny.common;

import metu.mobi.animal.sound.animation.kids.funny.R;

/**
 * The animation frames of each animal, one array per animal, as ImageDetailFragment.firstArray
 * reads them.
 */
public class Images {
    /**
     * Trace with an interval of 100 ms: start() shows index 0 (frame_bat_1) and sets the index to
     * 1. The next run, 100 ms later, shows frame_bat_2, and (1 + 1) % 2 = 0 wraps back to the
     * first frame. The full cycle therefore repeats every 200 ms.
     */
    public static final int[] bat = {R.drawable.frame_bat_1, R.drawable.frame_bat_2};
    /**
     * final fixes only the reference; the elements can still be reassigned. Because addAllFrames
     * keeps the array itself rather than a copy, such a change would reach every view that
     * animates this animal.
     */
    public static final int[] bear = {R.drawable.frame_bear_1, R.drawable.frame_bear_2};
    public static final int[] bee = {R.drawable.frame_bee_1, R.drawable.frame_bee_2};
    public static final int[] bluejay = {R.drawable.frame_bluejay_1, R.drawable.frame_bluejay_2};
    public static final int[] bullfinch = {R.drawable.frame_bullfinch_1, R.drawable.frame_bullfinch_2};
    public static final int[] cardinal = {R.drawable.frame_cardinal_1, R.drawable.frame_cardinal_2};
    /**
     * The container's modulo loop works for any length, so an array with more frames plays them in
     * the listed order. An empty array makes the runnable return without showing anything.
     */
    public static final int[] cat = {R.drawable.frame_cat_1, R.drawable.frame_cat_2};
    public static final int[] cheetah = {R.drawable.frame_cheetah_1, R.drawable.frame_cheetah_2};
    public static final int[] chicken = {R.drawable.frame_chicken_1, R.drawable.frame_chicken_2};
    public static final int[] cow = {R.drawable.frame_cow_1, R.drawable.frame_cow_2};
    public static final int[] crow = {R.drawable.frame_crow_1, R.drawable.frame_crow_2};
    public static final int[] deer = {R.drawable.frame_deer_1, R.drawable.frame_deer_2};
    public static final int[] dog = {R.drawable.frame_dog_1, R.drawable.frame_dog_2};
    public static final int[] dolphin = {R.drawable.frame_dolphin_1, R.drawable.frame_dolphin_2};
    public static final int[] donkey = {R.drawable.frame_donkey_1, R.drawable.frame_donkey_2};
    public static final int[] dove = {R.drawable.frame_dove_1, R.drawable.frame_dove_2};
    public static final int[] duck = {R.drawable.frame_duck_1, R.drawable.frame_duck_2};
    public static final int[] elephant = {R.drawable.frame_elephant_1, R.drawable.frame_elephant_2};
    public static final int[] fly = {R.drawable.frame_fly_1, R.drawable.frame_fly_2};
    public static final int[] frog = {R.drawable.frame_frog_1, R.drawable.frame_frog_2};
    public static final int[] giraffe = {R.drawable.frame_giraffe_1, R.drawable.frame_giraffe_2};
    public static final int[] goat = {R.drawable.frame_goat_1, R.drawable.frame_goat_2};
    public static final int[] gorilla = {R.drawable.frame_gorilla_1, R.drawable.frame_gorilla_2};
    public static final int[] horse = {R.drawable.frame_horse_1, R.drawable.frame_horse_2};
    public static final int[] kangaroo = {R.drawable.frame_kangaroo_1, R.drawable.frame_kangaroo_2};
    public static final int[] lemur = {R.drawable.frame_lemur_1, R.drawable.frame_lemur_2};
    public static final int[] lion = {R.drawable.frame_lion_1, R.drawable.frame_lion_2};
    public static final int[] monkey = {R.drawable.frame_monkey_1, R.drawable.frame_monkey_2};
    public static final int[] mosquito = {R.drawable.frame_mosquito_1, R.drawable.frame_mosquito_2};
    public static final int[] mouse = {R.drawable.frame_mouse_1, R.drawable.frame_mouse_2};
    public static final int[] owl = {R.drawable.frame_owl_1, R.drawable.frame_owl_2};
    public static final int[] parrot = {R.drawable.frame_parrot_1, R.drawable.frame_parrot_2};
    public static final int[] penguin = {R.drawable.frame_penguin_1, R.drawable.frame_penguin_2};
    public static final int[] pig = {R.drawable.frame_pig_1, R.drawable.frame_pig_2};
    public static final int[] pigeon = {R.drawable.frame_pigeon_1, R.drawable.frame_pigeon_2};
    public static final int[] rabbit = {R.drawable.frame_rabbit_1, R.drawable.frame_rabbit_2};
    public static final int[] rooster = {R.drawable.frame_rooster_1, R.drawable.frame_rooster_2};
    public static final int[] sheep = {R.drawable.frame_sheep_1, R.drawable.frame_sheep_2};
    public static final int[] snake = {R.drawable.frame_snake_1, R.drawable.frame_snake_2};
    public static final int[] tiger = {R.drawable.frame_tiger_1, R.drawable.frame_tiger_2};
    public static final int[] turtle = {R.drawable.frame_turtle_1, R.drawable.frame_turtle_2};
    public static final int[] vulture = {R.drawable.frame_vulture_1, R.drawable.frame_vulture_2};
    public static final int[] woodpecker = {R.drawable.frame_woodpecker_1, R.drawable.frame_woodpecker_2};
    /**
     * The class offers no access by position. Code that needs an animal by index must map that
     * index to these fields itself, so a new animal needs its own field here as well as that
     * mapping.
     */
    public static final int[] zebra = {R.drawable.frame_zebra_1, R.drawable.frame_zebra_2};
}
