/*
 * Stand-in (test source root): part of the content server stand-in (see ContentServer.java). It replaces the
 * media files the real content server hosts. Every media file named in content.json is made with ffmpeg (on PATH)
 * when it is absent:
 *   - black_screen_video : black 360x640 25 fps H.264/AAC mp4 with moving bright particles and a sine track,
 *                          as long as the entry's "second" (one base file per length, hard-linked per entry)
 *   - original_video     : the same particles screen-blended over a moving colour gradient, same sound
 *   - thumbnail          : a 240x426 jpg frame of the original video
 *   - overlay_image      : a 360x640 PNG with transparency (a frame; the middle is transparent)
 *   - category icon      : a 96x96 PNG (coloured disc on transparency), one colour per icon
 *   - more-apps logo     : a 128x128 PNG (coloured rounded square), one colour per logo
 * Base files live in <media dir>/base and are hard-linked (copied when linking fails) to the per-entry names, so
 * every entry has its own file name (the app keys "downloaded" state on the file name) while generation stays fast.
 */
package contentserver;

import static contentserver.ContentServer.arrayOf;
import static contentserver.ContentServer.stringOf;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

final class MediaGenerator {

    static final int WIDTH = 360;
    static final int HEIGHT = 640;
    static final int FPS = 25;

    private static final String[] ICON_COLOURS = {"0xff6b35", "0xe63973", "0x8e44ec", "0x1fa2ff", "0x2ecc71", "0xf1c40f"};
    private static final String[] LOGO_COLOURS = {"0x3a86ff", "0xff006e", "0x06d6a0", "0xfb5607", "0x8338ec"};

    private static final String FFMPEG = "ffmpeg";

    private final File mediaDir;
    private final File baseDir;

    MediaGenerator(File mediaDir) {
        this.mediaDir = mediaDir;
        this.baseDir = new File(mediaDir, "base");
    }

    /** Makes every media file the data names and that is missing from the media folder. */
    void ensure(JsonObject data) throws IOException {
        if (!mediaDir.isDirectory() && !mediaDir.mkdirs()) {
            throw new IOException("cannot create media folder " + mediaDir);
        }
        if (!baseDir.isDirectory() && !baseDir.mkdirs()) {
            throw new IOException("cannot create media folder " + baseDir);
        }

        // file name -> template length (seconds) for the three per-length kinds
        Map<String, Integer> blackVideos = new LinkedHashMap<>();
        Map<String, Integer> originalVideos = new LinkedHashMap<>();
        Map<String, Integer> thumbnails = new LinkedHashMap<>();
        Set<String> overlays = new LinkedHashSet<>();
        Set<String> icons = new LinkedHashSet<>();
        Set<String> logos = new LinkedHashSet<>();

        for (JsonElement element : arrayOf(data, "videos")) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject video = element.getAsJsonObject();
            int second = seconds(video);
            addIfLocal(blackVideos, stringOf(video, "black_screen_video"), second);
            addIfLocal(originalVideos, stringOf(video, "original_video"), second);
            addIfLocal(thumbnails, stringOf(video, "thumbnail"), second);
            addIfLocal(overlays, stringOf(video, "overlay_image"));
        }
        for (JsonElement element : arrayOf(data, "categories")) {
            if (element.isJsonObject()) {
                addIfLocal(icons, stringOf(element.getAsJsonObject(), "icon"));
            }
        }
        JsonObject moreapp = data.has("moreapp") && data.get("moreapp").isJsonObject() ? data.getAsJsonObject("moreapp") : null;
        for (JsonElement element : arrayOf(moreapp, "data")) {
            if (element.isJsonObject()) {
                addIfLocal(logos, stringOf(element.getAsJsonObject(), "logo"));
            }
        }

        // Base files that are needed because at least one entry file is missing.
        Set<Integer> lengths = new LinkedHashSet<>();
        collectMissing(blackVideos, lengths);
        collectMissing(originalVideos, lengths);
        collectMissing(thumbnails, lengths);
        List<String> missingIcons = missing(icons);
        List<String> missingLogos = missing(logos);
        boolean overlayNeeded = !missing(overlays).isEmpty();

        List<Runnable> jobs = new ArrayList<>();
        for (Integer length : lengths) {
            if (!templateBase(length).isFile() || !originalBase(length).isFile() || !thumbBase(length).isFile()) {
                jobs.add(() -> run(videoCommand(length)));
            }
        }
        if ((overlayNeeded && !overlayBase().isFile()) || !missingIcons.isEmpty() || !missingLogos.isEmpty()) {
            jobs.add(() -> run(imageCommand(overlayNeeded && !overlayBase().isFile(), missingIcons, missingLogos, icons, logos)));
        }
        runAll(jobs);

        for (Map.Entry<String, Integer> entry : blackVideos.entrySet()) {
            link(templateBase(entry.getValue()), entry.getKey());
        }
        for (Map.Entry<String, Integer> entry : originalVideos.entrySet()) {
            link(originalBase(entry.getValue()), entry.getKey());
        }
        for (Map.Entry<String, Integer> entry : thumbnails.entrySet()) {
            link(thumbBase(entry.getValue()), entry.getKey());
        }
        for (String name : overlays) {
            link(overlayBase(), name);
        }
    }

    /** True when the value names a file of the media folder (not empty, not an absolute URL, no path parts). */
    static boolean isLocalName(String name) {
        return name != null && !name.isEmpty() && !name.startsWith("http://") && !name.startsWith("https://")
                && !name.contains("/") && !name.contains("\\") && !name.equals(".") && !name.equals("..");
    }

    private static int seconds(JsonObject video) {
        try {
            int second = video.get("second").getAsInt();
            return Math.max(1, Math.min(second, 30));
        } catch (RuntimeException e) {
            return 4;
        }
    }

    private File templateBase(int length) {
        return new File(baseDir, "template_" + length + "s.mp4");
    }

    private File originalBase(int length) {
        return new File(baseDir, "original_" + length + "s.mp4");
    }

    private File thumbBase(int length) {
        return new File(baseDir, "thumb_" + length + "s.jpg");
    }

    private File overlayBase() {
        return new File(baseDir, "overlay.png");
    }

    private void collectMissing(Map<String, Integer> files, Set<Integer> lengths) {
        for (Map.Entry<String, Integer> entry : files.entrySet()) {
            if (!new File(mediaDir, entry.getKey()).isFile()) {
                lengths.add(entry.getValue());
            }
        }
    }

    private List<String> missing(Set<String> names) {
        List<String> result = new ArrayList<>();
        for (String name : names) {
            if (!new File(mediaDir, name).isFile()) {
                result.add(name);
            }
        }
        return result;
    }

    /**
     * One ffmpeg run per template length: the black particle video, the coloured original and its thumbnail.
     * The particle field is drawn once (geq on a single small frame), looped and scrolled, so it is cheap.
     */
    private Job videoCommand(int length) {
        int frames = length * FPS;
        // pitch differs per length so the templates do not sound alike
        int frequency = 330 + 110 * (length % 4);
        String particles =
                "color=c=black:s=120x214:r=" + FPS + ":d=0.04,format=gray,geq=lum='255*gt(random(1)\\,0.975)',"
                + "loop=loop=" + (frames - 1) + ":size=1,setpts=N/" + FPS + "/TB,scroll=v=0.004,"
                + "scale=" + WIDTH + ":" + HEIGHT + ":flags=bicubic[small];"
                + "color=c=black:s=60x107:r=" + FPS + ":d=0.04,format=gray,geq=lum='255*gt(random(1)\\,0.985)',"
                + "loop=loop=" + (frames - 1) + ":size=1,setpts=N/" + FPS + "/TB,scroll=v=0.01:h=0.002,"
                + "scale=" + WIDTH + ":" + HEIGHT + ":flags=bicubic[big];"
                + "[small][big]blend=all_mode=lighten,format=gbrp,split=2[black][glow];"
                + "gradients=s=90x160:r=" + FPS + ":d=" + length + ":speed=0.03:nb_colors=4"
                + ":c0=0x3a0ca3:c1=0xf72585:c2=0x4cc9f0:c3=0x7209b7,"
                + "scale=" + WIDTH + ":" + HEIGHT + ",format=gbrp[bg];"
                + "[bg][glow]blend=all_mode=screen,split=2[colour][still];"
                + "[black]format=yuv420p,setsar=1[vblack];[colour]format=yuv420p,setsar=1[vcolour];"
                + "[still]select='eq(n\\," + Math.min(frames - 1, 30) + ")',scale=240:426,setsar=1,format=yuvj420p[vthumb];"
                + "sine=frequency=" + frequency + ":beep_factor=2:sample_rate=44100:duration=" + length
                + ",asplit=2[a1][a2]";
        File template = temp(templateBase(length));
        File original = temp(originalBase(length));
        File thumb = temp(thumbBase(length));
        List<String> command = new ArrayList<>();
        add(command, FFMPEG, "-y", "-loglevel", "error", "-filter_complex", particles);
        add(command, "-map", "[vblack]", "-map", "[a1]");
        addEncoding(command);
        command.add(template.getPath());
        add(command, "-map", "[vcolour]", "-map", "[a2]");
        addEncoding(command);
        command.add(original.getPath());
        add(command, "-map", "[vthumb]", "-frames:v", "1", "-f", "image2", thumb.getPath());
        return new Job(command).move(template, templateBase(length)).move(original, originalBase(length))
                .move(thumb, thumbBase(length));
    }

    private static void addEncoding(List<String> command) {
        add(command, "-c:v", "libx264", "-preset", "veryfast", "-crf", "28", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-b:a", "64k", "-movflags", "+faststart", "-f", "mp4");
    }

    /** One ffmpeg run for the overlay base and every missing icon and logo (each a single PNG frame). */
    private Job imageCommand(boolean overlay, List<String> missingIcons, List<String> missingLogos,
                                      Set<String> allIcons, Set<String> allLogos) {
        StringBuilder graph = new StringBuilder();
        List<String> outputs = new ArrayList<>();
        List<File> temps = new ArrayList<>();
        List<File> finals = new ArrayList<>();
        int n = 0;
        if (overlay) {
            String edge = "min(min(X\\," + (WIDTH - 1) + "-X)\\,min(Y\\," + (HEIGHT - 1) + "-Y))";
            graph.append("color=c=black@0:s=").append(WIDTH).append('x').append(HEIGHT).append(":d=0.04,format=rgba,")
                    .append("geq=r='255':g='190+50*sin(Y/20)':b='60':a='if(lt(").append(edge).append("\\,22)\\,220\\,")
                    .append("if(lt(hypot(mod(X\\,60)-30\\,mod(Y\\,60)-30)\\,5)*lt(").append(edge)
                    .append("\\,80)\\,200\\,0))'[o").append(n).append("];");
            File target = overlayBase();
            outputs.add("[o" + n++ + "]");
            temps.add(temp(target));
            finals.add(target);
        }
        for (String name : missingIcons) {
            String colour = ICON_COLOURS[indexOf(allIcons, name) % ICON_COLOURS.length];
            graph.append("color=c=").append(colour).append(":s=96x96:d=0.04,format=rgba,")
                    .append("geq=r='r(X\\,Y)':g='g(X\\,Y)*(0.7+0.3*Y/96)':b='b(X\\,Y)':")
                    .append("a='255*lt(hypot(X-47.5\\,Y-47.5)\\,44)'[o").append(n).append("];");
            File target = new File(mediaDir, name);
            outputs.add("[o" + n++ + "]");
            temps.add(temp(target));
            finals.add(target);
        }
        for (String name : missingLogos) {
            String colour = LOGO_COLOURS[indexOf(allLogos, name) % LOGO_COLOURS.length];
            graph.append("color=c=").append(colour).append(":s=128x128:d=0.04,format=rgba,")
                    .append("geq=r='r(X\\,Y)':g='g(X\\,Y)':b='b(X\\,Y)*(0.6+0.4*X/128)':")
                    .append("a='255*lt(pow(abs(X-63.5)\\,4)+pow(abs(Y-63.5)\\,4)\\,pow(60\\,4))'[o").append(n).append("];");
            File target = new File(mediaDir, name);
            outputs.add("[o" + n++ + "]");
            temps.add(temp(target));
            finals.add(target);
        }
        graph.setLength(graph.length() - 1);
        List<String> command = new ArrayList<>();
        add(command, FFMPEG, "-y", "-loglevel", "error", "-filter_complex", graph.toString());
        for (int i = 0; i < outputs.size(); i++) {
            add(command, "-map", outputs.get(i), "-frames:v", "1", "-f", "image2", "-c:v", "png", temps.get(i).getPath());
        }
        Job job = new Job(command);
        for (int i = 0; i < temps.size(); i++) {
            job.move(temps.get(i), finals.get(i));
        }
        return job;
    }

    private static int indexOf(Set<String> names, String name) {
        int i = 0;
        for (String each : names) {
            if (each.equals(name)) {
                return i;
            }
            i++;
        }
        return 0;
    }

    /** One ffmpeg run and the temp -> final renames that publish its outputs once it succeeded. */
    private static final class Job {
        final List<String> command;
        final List<File[]> moves = new ArrayList<>();

        Job(List<String> command) {
            this.command = command;
        }

        Job move(File temp, File target) {
            moves.add(new File[]{temp, target});
            return this;
        }
    }

    private File temp(File target) {
        String name = target.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot) : "";
        return new File(target.getParentFile(), ".tmp-" + System.nanoTime() + "-" + name.hashCode() + ext);
    }

    /**
     * Runs ffmpeg; its outputs are written under temp names and renamed, so no half-written file is served. Its
     * standard output is discarded and its errors go to a temp file, so nothing blocks the 120 s timeout.
     */
    private static void run(Job job) {
        File errors = null;
        try {
            errors = File.createTempFile("contentserver-ffmpeg-", ".log");
            Process process = new ProcessBuilder(job.command).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectError(errors).start();
            process.getOutputStream().close();
            if (!process.waitFor(120, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new IllegalStateException("ffmpeg timed out: " + job.command);
            }
            if (process.exitValue() != 0) {
                String output = new String(Files.readAllBytes(errors.toPath()), StandardCharsets.UTF_8);
                throw new IllegalStateException("ffmpeg failed (" + process.exitValue() + "): " + output.trim());
            }
            for (File[] move : job.moves) {
                Files.move(move[0].toPath(), move[1].toPath(), StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot run " + FFMPEG + ": " + e, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while running ffmpeg", e);
        } finally {
            if (errors != null) {
                errors.delete();
            }
            for (File[] move : job.moves) {
                move[0].delete();
            }
        }
    }

    private static void runAll(List<Runnable> jobs) throws IOException {
        if (jobs.isEmpty()) {
            return;
        }
        ExecutorService pool = Executors.newFixedThreadPool(Math.min(jobs.size(), 3), runnable -> {
            Thread thread = new Thread(runnable, "contentserver-ffmpeg");
            thread.setDaemon(true);
            return thread;
        });
        try {
            List<Future<?>> futures = new ArrayList<>();
            for (Runnable job : jobs) {
                futures.add(pool.submit(job));
            }
            for (Future<?> future : futures) {
                try {
                    future.get();
                } catch (ExecutionException e) {
                    throw new IOException("media generation failed: " + e.getCause().getMessage(), e.getCause());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException("media generation interrupted", e);
                }
            }
        } finally {
            pool.shutdownNow();
        }
    }

    /** Gives the base file the entry's own name in the media folder (hard link, or a copy). */
    private void link(File base, String name) throws IOException {
        File target = new File(mediaDir, name);
        if (target.isFile()) {
            return;
        }
        File temp = temp(target);
        try {
            try {
                Files.createLink(temp.toPath(), base.toPath());
            } catch (IOException | UnsupportedOperationException e) {
                Files.copy(base.toPath(), temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (FileAlreadyExistsException e) {
            // made by a concurrent start
        } finally {
            temp.delete();
        }
    }

    private static void addIfLocal(Map<String, Integer> map, String name, int second) {
        if (isLocalName(name) && !map.containsKey(name)) {
            map.put(name, second);
        }
    }

    private static void addIfLocal(Set<String> set, String name) {
        if (isLocalName(name)) {
            set.add(name);
        }
    }

    private static void add(List<String> list, String... values) {
        for (String value : values) {
            list.add(value);
        }
    }
}
