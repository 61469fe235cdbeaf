/*
 * Lists the six scene keys, in a fixed order, that RefluxConfig.toString walks to print the show
 * count for each scene.
 */
package com.dl.shell.reflux.scene;

import java.util.Arrays;
import java.util.List;

public class ConfigFields {

    public static final List<String> sceneNames = Arrays.asList(
            "scene_createshortcut",
            "scene_shownotification",
            "scene_install",
            "scene_switchapp",
            "scene_screenon",
            "scene_showdialog"
    );
}
