// Stand-in for the Spartan library (the maker's): reads @Command methods into the server's command map and runs them.
package rip.thecraft.spartan.command;

import java.io.DataInputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import rip.thecraft.spartan.Spartan;
import rip.thecraft.spartan.visibility.MVisibilityHandler;

public final class MCommandHandler {
	private static final Map<Class<?>, ParameterType<?>> TYPES = new HashMap<>();
	private static final List<Entry> COMMANDS = new ArrayList<>();
	private static final Set<String> ROOTS = new HashSet<>();

	static {
		TYPES.put(String.class, (sender, source) -> source);
		TYPES.put(int.class, (sender, source) -> number(sender, source, Integer::valueOf));
		TYPES.put(float.class, (sender, source) -> number(sender, source, Float::valueOf));
		TYPES.put(double.class, (sender, source) -> number(sender, source, Double::valueOf));
		TYPES.put(World.class, (sender, source) -> found(sender, Bukkit.getWorld(source), "world", source));
		TYPES.put(Player.class, new ParameterType<Player>() {
			@Override
			public Player transform(CommandSender sender, String source) {
				Player player = sender instanceof Player && source.equalsIgnoreCase("self") ? (Player) sender : Bukkit.getPlayer(source);
				boolean seen = player != null && (!(sender instanceof Player) || MVisibilityHandler.treatAsOnline(player, (Player) sender));
				return found(sender, seen ? player : null, "player", source);
			}

			@Override
			public List<String> tabComplete(Player player, Set<String> flags, String source) {
				List<String> names = new ArrayList<>();
				for (Player target : Bukkit.getOnlinePlayers()) {
					if (target.getName().toLowerCase().startsWith(source.toLowerCase()) && MVisibilityHandler.treatAsOnline(target, player)) {
						names.add(target.getName());
					}
				}
				return names;
			}
		});
	}

	public static void registerParameterType(Class<?> type, ParameterType<?> parameterType) {
		TYPES.put(type, parameterType);
	}

	public static void registerCommand(Object owner) {
		for (Method method : declared(owner.getClass())) {
			Command command = method.getAnnotation(Command.class);
			if (command != null) {
				method.setAccessible(true);
				for (String name : command.names()) {
					String[] words = name.toLowerCase().trim().split("\\s+");
					COMMANDS.add(new Entry(words, command, Modifier.isStatic(method.getModifiers()) ? null : owner, method));
					if (ROOTS.add(words[0])) {
						Bukkit.getServer().getCommandMap().register("spartan", new Root(words[0]));
					}
				}
			}
		}
	}

	// Methods in class file (= source) order, so that of two commands with one name in a class the later is "last registered".
	private static List<Method> declared(Class<?> type) {
		List<Method> methods = new ArrayList<>(Arrays.asList(type.getDeclaredMethods()));
		List<String> order = new ArrayList<>();
		try (DataInputStream in = new DataInputStream(type.getResourceAsStream(type.getName().replaceAll(".*\\.", "") + ".class"))) {
			in.skipBytes(8);
			String[] utf = new String[in.readUnsignedShort()];
			for (int i = 1; i < utf.length; i++) {
				int tag = in.readUnsignedByte();
				if (tag == 1) {
					utf[i] = in.readUTF();
				} else {
					in.skipBytes(tag == 5 || tag == 6 ? 8 : tag == 15 ? 3 : tag == 7 || tag == 8 || tag >= 16 && tag != 17 && tag != 18 ? 2 : 4);
					i += tag == 5 || tag == 6 ? 1 : 0;
				}
			}
			in.skipBytes(6);
			in.skipBytes(2 * in.readUnsignedShort());
			for (int kind = 0; kind < 2; kind++) {
				for (int count = in.readUnsignedShort(); count > 0; count--) {
					in.skipBytes(2);
					order.add(utf[in.readUnsignedShort()] + utf[in.readUnsignedShort()]);
					for (int attributes = in.readUnsignedShort(); attributes > 0; attributes--) {
						in.skipBytes(2);
						in.skipBytes(in.readInt());
					}
				}
			}
			methods.sort(Comparator.comparingInt(method -> order.indexOf(method.getName()
					+ MethodType.methodType(method.getReturnType(), method.getParameterTypes()).toMethodDescriptorString())));
		} catch (Exception ignored) {
			// keep the reflection order
		}
		return methods;
	}

	private static <T> T found(CommandSender sender, T value, String what, String source) {
		if (value == null) {
			sender.sendMessage(ChatColor.RED + "No " + what + " with the name " + source + " found.");
		}
		return value;
	}

	private static <T> T number(CommandSender sender, String source, Function<String, T> parser) {
		try {
			return parser.apply(source);
		} catch (NumberFormatException e) {
			sender.sendMessage(ChatColor.RED + source + " is not a valid number.");
			return null;
		}
	}

	private static boolean may(CommandSender sender, Entry entry) {
		String permission = entry.command.permission();
		return permission.isEmpty() || (permission.equals("op") ? sender.isOp()
				: permission.equals("console") ? !(sender instanceof Player) : sender.hasPermission(permission));
	}

	private static final class Root extends org.bukkit.command.Command {
		Root(String name) {
			super(name);
		}

		@Override
		public boolean execute(CommandSender sender, String label, String[] args) {
			List<String> words = new ArrayList<>(Arrays.asList(args));
			words.add(0, getName());
			Entry chosen = null;
			int length = 0;
			for (Entry entry : COMMANDS) {
				if (entry.words.length >= length && entry.matches(words, entry.words.length)) {
					chosen = entry.words.length > length ? null : chosen;
					length = entry.words.length;
					chosen = may(sender, entry) ? entry : chosen;
				}
			}
			if (chosen == null) {
				sender.sendMessage(ChatColor.RED + (length == 0 ? "Unknown command." : "No permission."));
			} else if (chosen.command.async()) {
				Entry entry = chosen;
				Bukkit.getScheduler().runTaskAsynchronously(Spartan.getInstance(), () -> entry.run(sender, words));
			} else {
				chosen.run(sender, words);
			}
			return true;
		}

		@Override
		public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
			List<String> words = new ArrayList<>(Arrays.asList(args));
			words.add(0, getName());
			int done = words.size() - 1;
			String last = words.get(done);
			Set<String> completions = new TreeSet<>();
			Entry chosen = null;
			for (Entry entry : COMMANDS) {
				int length = entry.words.length;
				if (!may(sender, entry) || !entry.matches(words, Math.min(length, done))) {
					continue;
				}
				if (length > done && entry.words[done].startsWith(last.toLowerCase())) {
					completions.add(entry.words[done]);
				} else if (length <= done && (chosen == null || length >= chosen.words.length)) {
					chosen = entry;
				}
			}
			if (chosen != null && sender instanceof Player) {
				int index = (int) words.subList(chosen.words.length, done).stream().filter(word -> !word.startsWith("-")).count();
				for (Parameter parameter : Arrays.copyOfRange(chosen.method.getParameters(), 1, chosen.method.getParameterCount())) {
					if (!parameter.isAnnotationPresent(Flag.class) && index-- == 0 && TYPES.containsKey(parameter.getType())) {
						Set<String> flags = new HashSet<>();
						words.subList(chosen.words.length, done).stream().filter(word -> word.startsWith("-")).forEach(word -> flags.add(word.substring(1)));
						completions.addAll(TYPES.get(parameter.getType()).tabComplete((Player) sender, flags, last));
					}
				}
			}
			return new ArrayList<>(completions);
		}
	}

	private record Entry(String[] words, Command command, Object owner, Method method) {
		boolean matches(List<String> line, int count) {
			for (int i = 0; i < count; i++) {
				if (i >= line.size() || !words[i].equalsIgnoreCase(line.get(i))) {
					return false;
				}
			}
			return true;
		}

		void run(CommandSender sender, List<String> line) {
			Parameter[] parameters = method.getParameters();
			if (parameters[0].getType() == Player.class && !(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "Only players can use this command.");
				return;
			}
			List<String> words = new ArrayList<>(line.subList(this.words.length, line.size()));
			Object[] values = new Object[parameters.length];
			values[0] = sender;
			for (int i = 1; i < parameters.length; i++) {
				Flag flag = parameters[i].getAnnotation(Flag.class);
				if (flag != null) {
					values[i] = words.removeIf(word -> Arrays.stream(flag.value()).anyMatch(value -> word.equalsIgnoreCase("-" + value)));
				}
			}
			int next = 0;
			for (int i = 1; i < parameters.length; i++) {
				Param param = parameters[i].getAnnotation(Param.class);
				if (values[i] != null) {
					continue;
				} else if (next < words.size()) {
					// a wildcard, or a String with no word-taking parameter after it, takes the rest of the line
					boolean rest = param != null && param.wildcard() || parameters[i].getType() == String.class
							&& Arrays.stream(parameters, i + 1, parameters.length).allMatch(later -> later.isAnnotationPresent(Flag.class));
					values[i] = rest ? String.join(" ", words.subList(next, words.size())) : words.get(next);
					next = rest ? words.size() : next + 1;
				} else if (param != null && !param.defaultValue().equals(Param.NONE)) {
					values[i] = param.defaultValue();
				} else {
					sender.sendMessage(ChatColor.RED + usage(parameters));
					return;
				}
				ParameterType<?> type = TYPES.get(parameters[i].getType());
				if (type == null) {
					throw new IllegalStateException("No parameter type for " + parameters[i].getType());
				} else if ((values[i] = type.transform(sender, (String) values[i])) == null) {
					return;
				}
			}
			try {
				method.invoke(owner, values);
			} catch (InvocationTargetException | IllegalAccessException e) {
				(e.getCause() == null ? e : e.getCause()).printStackTrace();
				sender.sendMessage(ChatColor.RED + "An internal error occurred while running this command.");
			}
		}

		String usage(Parameter[] parameters) {
			StringBuilder usage = new StringBuilder("Usage: /" + String.join(" ", words));
			for (Parameter parameter : Arrays.copyOfRange(parameters, 1, parameters.length)) {
				Flag flag = parameter.getAnnotation(Flag.class);
				Param param = parameter.getAnnotation(Param.class);
				String name = param != null && !param.name().isEmpty() ? param.name() : parameter.getType().getSimpleName().toLowerCase();
				boolean optional = param != null && !param.defaultValue().equals(Param.NONE);
				usage.append(flag != null ? " [-" + flag.value()[0] + "]" : optional ? " [" + name + "]" : " <" + name + ">");
			}
			return usage.toString();
		}
	}
}
