package me.jalmetix.bungee;

import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import me.jalmetix.bungee.utils.ConfigManager;
import me.jalmetix.bungee.utils.LogManager;
import me.jalmetix.bungee.utils.PlayerManager;
import me.jalmetix.shared.interfaces.Player;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.TabExecutor;

/**
 * Proxy command /rank with the actions set, add and remove on LuckPerms parents. Changes are made
 * by dispatching lpb user commands as the console; messages, templates and the blocked-rank list
 * come from ConfigManager.
 */
public class RankCommand extends Command implements TabExecutor {
    Main plugin;

    public RankCommand(Main plugin) {
        // Registers the name rank with the permission lprank.rank, so execute is only reached by
        // senders holding it.
        super("rank", "lprank.rank");
        this.plugin = plugin;
    }

    /**
     * Static, so every RankCommand instance shares it, and synchronized, since the proxy runs
     * commands on several threads. Each completed set, add or remove appends one formatted entry,
     * and nothing here removes entries.
     */
    public static List<String> logs = Collections.synchronizedList(new ArrayList<>()); //Lista utilizada para registrar os logs

    /**
     * Used in visible messages: players show their display name, the console shows Console-Prefix.
     */
    private String checkSenderPrefix(CommandSender sender) { //Método para pegar o prefixo do executor caso seja um jogador ou se for o console pega o prefixo configurado
        return (sender instanceof ProxiedPlayer) ? new PlayerManager(((ProxiedPlayer) sender).getUniqueId()).getDisplayName() : ConfigManager.getConfig().getString("Console-Prefix");
    }

    /**
     * Log counterpart of checkSenderPrefix: entries carry the plain name or Console-Name, never a
     * display prefix.
     */
    private String checkSenderName(CommandSender sender) { //Método para pegar o nome do executor caso seja um jogador ou se for o console retorna o nome do console (utilizado p/ logs)
        return (sender instanceof ProxiedPlayer) ? sender.getName() : ConfigManager.getConfig().getString("Console-Name");
    }


    @Override
    public void execute(CommandSender sender, String[] args) {
        // LuckPermsProvider.get throws IllegalStateException when LuckPerms is not loaded, so this
        // command relies on it being enabled.
        LuckPerms api = LuckPermsProvider.get();

        //Pegar data e hora para logs
        Date now = new Date();

        // Created on each call because SimpleDateFormat holds mutable state and must not be shared
        // between threads without locking. All three format the same instant held in now.
        SimpleDateFormat dataHour = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat hour = new SimpleDateFormat("HH:mm:ss");

        // Set only when a silence flag is recognised. The in-memory log renders it with
        // Silence-Prefix or Not-Silence-Prefix, the file log as "true" or "false".
        boolean silenced = false; //Variável para indicar se o executor usou o argumento SILENCE

        // Fewer than three arguments, an unknown action, or an add with six or more arguments
        // whose fourth is not a silence flag all end at the usage message at the end of this
        // method.
        if(args.length > 2) { //Caso o executor tenha o minimo de argumentos (neste caso o minimo é 3 por causa da ação, do nome do alvo e do cargo, exemplo: add <jogador> vip)
            // Null when the target is offline. It is used only to message the target, while every
            // change goes through the UUID, so offline players are changed as well.
            ProxiedPlayer target = plugin.getProxy().getPlayer(args[1]); //Pegando o jogador alvo pelo nome

            UUID targetUUID = PlayerManager.getUniqueId(args[1]); //Pegando o UUID do alvo pelo nome

            if (targetUUID == null) { //Se o UUID do alvo for nulo ele possivelmente digitou o nome do alvo errado então a api do luckperms não conseguirá achá-lo
                plugin.info(sender, ConfigManager.getConfig().getString("Cant-Find-Player").replace("%player%", args[1])); //Aviso de que não foi possivel achar o alvo

                return;
            }
            Player targetPlayer = new PlayerManager(targetUUID); //Caso tenha achado o alvo ele transforma-se em uma variável

            // Lowercased before both the lookup and the dispatched commands. Arguments are split
            // on spaces, so this is a single word and fills exactly one slot of each console
            // command line below.
            String group = args[2].toLowerCase(); //Grupo do luckperms que o alvo receberá (add/set/remove)
            // getGroup only finds loaded groups, so every name that reaches the dispatched
            // commands names an existing group.
            Group rank = api.getGroupManager().getGroup(group); //Pegando o grupo da api do luckperms

            if(rank == null) { //Caso o rank que o executor digitou não exista receberá uma resposta de que o rank não existe
                plugin.info(sender, ConfigManager.getConfig().getString("Rank.DoesntExist").replace("%rank%", args[2])); //Avisando de que o rank não existe

                return;
            }

            String targetName = targetPlayer.getName(); //Pegando o nome do alvo

            //Pegando os cargos que o usuário possui pela api do luckperms (útil para verificar se o alvo já possui um cargo que o executor requisitou)
            User targetUser = targetPlayer.getLuckPermsUser();
            // Snapshot taken once, before any command is dispatched. Every later membership check
            // in this call reads this collection, so it never reflects the parent changes made
            // below. It holds inherited groups, so a group reached through another parent counts
            // as held.
            Collection<Group> inheritedGroups = targetUser.getInheritedGroups(targetUser.getQueryOptions());

            if(args[0].equalsIgnoreCase("set")) { //Case o primeiro argumento que o executor colocou seja "set"
                // Holders of bypass.actionrank skip the blocked list entirely. Entries in
                // Cant-Be-Action-Ranks that name no existing group are ignored, and the match is
                // made against the group's real name, case-insensitively. Since set replaces every
                // parent, a blocked group the target holds refuses it too.
                if(!sender.hasPermission("bypass.actionrank")) { //Checando se o executor tem a permissão 'bypass.actionrank', caso ele não possua ele entra nesse if
                    for(String list : ConfigManager.getConfig().getStringList("Cant-Be-Action-Ranks")) { //Percorrendo a lista que contem os cargos que não podem ser setados/removidos/adicionados (configurável)
                        Group notRemovedRank = api.getGroupManager().getGroup(list); //Pegando o grupo/cargo que não pode ser setado/removido/adicionado

                        if(notRemovedRank != null) { //Caso o mesmo exista
                            if (args[2].equalsIgnoreCase(notRemovedRank.getName())) { //Checando se o argumento "rank" desse comando  seja igual ao cargo que foi colocado no array/lista descrito no 'if' de cima
                                plugin.info(sender, ConfigManager.getConfig().getString("Rank.CantAdd").replace("%rank%", notRemovedRank.getFriendlyName())); //O executor recebe uma resposta de que esse cargo não pode ser settado

                                return;
                            }
                            if (inheritedGroups.stream().anyMatch(g -> g.getName().equals(notRemovedRank.getName()))) {
                                plugin.info(sender, ConfigManager.getConfig().getString("Rank.CantRemove").replace("%rank%", notRemovedRank.getFriendlyName()));

                                return;
                            }
                        }
                    }
                }
                //Note*: Todos os comandos lpb user abaixo servem para através do console executar o mesmo (requisito para rodar comandos da api do luckperms).

                if(!inheritedGroups.stream().anyMatch(g->g.getName().equals("default"))) { //Verificando se o alvo já possuí o cargo padrão do luckperms o 'default' (caso não tenha ele irá pôr o cargo)
                    // Commands run through the proxy console, addressed by UUID, in this order:
                    // default parent first when missing, then the set, then the prefix clear.
                    plugin.getProxy().getPluginManager().dispatchCommand(plugin.getProxy().getConsole(), "lpb user " + targetUUID + " parent add default"); //Colocando cargo chamado default no alvo
                }

                plugin.getProxy().getPluginManager().dispatchCommand(plugin.getProxy().getConsole(), "lpb user " + targetUUID + " parent set " + group); //Setando no alvo o cargo requisitado

                // Runs after the set, so prefix meta is cleared once the new parent is in place.
                plugin.getProxy().getPluginManager().dispatchCommand(plugin.getProxy().getConsole(), "lpb user " + targetUUID + " meta clear prefix"); //Esse comando 'meta clear prefix' serve para limpar o prefixo do jogador

                // Offline targets are still changed; they only miss this message.
                if(target != null) { //Caso o alvo esteja online será enviada uma mensagem para ele dizendo que ele recebeu o cargo.
                    plugin.info(target, ConfigManager.getConfig().getString("Rank.TargetSet").replace("%rank%", rank.getFriendlyName())); //Enviando mensagem para o alvo que ele agora é um tal cargo
                }
                // Exactly four arguments always skip the staff broadcast. Only -s or -silence, in
                // any case, also sends the sender a confirmation and marks the action as silenced.
                // Three, five or more arguments take the broadcast path.
                if(args.length == 4) { //Caso o executor tenha usado algum argumento o mesmo será definido aqui
                    if (args[3].equalsIgnoreCase("-silence") || args[3].equalsIgnoreCase("-s")) { //Checando se o 4 argumento é o "-s" ou "-silence"
                        silenced = true; //Setando a variável silenced como verdadeira
                       //Dispachar uma mensagem para o executor de que o alvo recebeu o cargo
                        plugin.info(sender, ConfigManager.getConfig().getString("Rank.SilenceSet")
                                          .replace("%player%", checkSenderPrefix(sender)) //Método criado para pegar o prefixo/nome do executor
                                          .replace("%target%", targetName) //Nome do alvo
                                          .replace("%rank%", rank.getFriendlyName())); //Nome formatado/corrigido do cargo pela api do luckperms
                    }
                }else { //Caso o executor não use argumentos seguintes os jogadores com a permissão 'lprank.see' recebem a mensagem que o alvo recebeu o cargo
                    // A sender holding lprank.see receives this broadcast too; there is no
                    // separate confirmation to the sender on this path.
                    for(ProxiedPlayer staff : plugin.getProxy().getPlayers()) { //Percorrendo a lista de jogadores online no server
                        if(staff.hasPermission("lprank.see")) { //Se o staff em questão possuir a permissão lprank.see (Servirá para eu saber se ele é staff)
                            plugin.info(staff, ConfigManager.getConfig().getString("Rank.StaffSet")
                                               .replace("%player%", checkSenderPrefix(sender)) //Método criado para pegar o prefixo/nome do executor
                                               .replace("%target%", targetName) //Nome do alvo
                                               .replace("%rank%", rank.getFriendlyName())); //Nome formatado/corrigido do cargo pela api do luckperms
                        }
                    }
                }
                //Para finalizar vou adicionar logs dessa ação
                logs.add(ConfigManager.getConfig().getString("Log.SetLog")
                        .replace("%player%", checkSenderName(sender))
                        .replace("%target%", targetName)
                        .replace("%group%", group)
                        .replace("%date-hour%", dataHour.format(now))
                        .replace("%date%", date.format(now))
                        .replace("%hour%", hour.format(now))
                        .replace("%silenced%", (silenced ? ConfigManager.getConfig().getString("Silence-Prefix") : ConfigManager.getConfig().getString("Not-Silence-Prefix"))));

                // The file write comes after the rank commands were dispatched and the in-memory
                // entry was added, so an IOException is only printed and never undoes the change.
                try { //Try/Catch para salvar os logs em arquivos

                    LogManager.logToFile(ConfigManager.getConfig().getString("Log.FileSetLog")
                                                                  .replace("%player%", checkSenderName(sender))
                                                                  .replace("%target%", targetName)
                                                                  .replace("%group%", group)
                                                                  .replace("%date-hour%", dataHour.format(now))
                                                                  .replace("%date%", date.format(now))
                                                                  .replace("%hour%", hour.format(now))
                                                                  .replace("%silenced%", String.valueOf(silenced)));
                }catch(IOException e) {
                    e.printStackTrace();
                }
                return;
            }

            if(args[0].equalsIgnoreCase("add")) { //Caso o primeiro argumento seja "add"
                // Unlike set, the already-has check runs before the blocked-rank check, so a
                // blocked rank the target already inherits gets AlreadyHas rather than CantAdd.
                if(inheritedGroups.stream().anyMatch(g->g.getName().equals(group))) { //Verificando se o alvo já possuí o grupo (útil caso o executor queira colocar um cargo que o alvo já tenha)
                    plugin.info(sender, ConfigManager.getConfig().getString("Rank.AlreadyHas").replace("%target%", targetPlayer.getDisplayName()).replace("%rank%", rank.getFriendlyName())); //Mensagem para o executor de que o alvo já possuí o cargo

                    return;
                }

                if(!sender.hasPermission("bypass.actionrank")) { //Checando se o executor tem a permissão 'bypass.actionrank', caso ele não possua ele entra nesse if
                    for(String list : ConfigManager.getConfig().getStringList("Cant-Be-Action-Ranks")) { //Percorrendo a lista que contem os cargos que não podem ser setados/removidos/adicionados (configurável)
                        Group notRemovedRank = api.getGroupManager().getGroup(list); //Pegando o grupo/cargo que não pode ser setado/removido/adicionado
                        if(notRemovedRank != null) { //Caso o mesmo exista
                            if (args[2].equalsIgnoreCase(notRemovedRank.getName())) { //Checando se o argumento "rank" desse comando seja igual ao cargo que foi colocado no array/lista descrito no 'if' de cima
                                plugin.info(sender, ConfigManager.getConfig().getString("Rank.CantAdd").replace("%rank%", notRemovedRank.getFriendlyName())); //O executor recebe uma resposta com essa menssagem

                                return;
                            }
                        }
                    }
                }

                // Exactly three arguments means a permanent add with no silence flag, so staff are
                // always notified.
                if(args.length == 3) { //Se o comprimento do comando seja 3 então: /rank <action> <target> <rank>
                   if(!inheritedGroups.stream().anyMatch(g->g.getName().equals("default"))) { //Checando se o alvo já possui o cargo "default" caso não ele irá receber esse cargo pra só após colocarmos o cargo real do mesmo
                        plugin.getProxy().getPluginManager().dispatchCommand(plugin.getProxy().getConsole(), "lpb user " + targetUUID + " parent add default"); //Adicionando cargo default respectivamente
                   }

                   plugin.getProxy().getPluginManager().dispatchCommand(plugin.getProxy().getConsole(), "lpb user " + targetUUID + " parent add " + group); //Adicionando o cargo necessario
                   if(target != null) { //Caso o alvo esteja online receberá a mensagem de que ele recebeu um novo cargo
                       plugin.info(target, ConfigManager.getConfig().getString("Rank.TargetAdd").replace("%rank%", rank.getFriendlyName())); //Enviando uma resposta para o alvo que ele recebeu o cargo
                   }

                   //Logs
                    logs.add(ConfigManager.getConfig().getString("Log.AddLog")
                                                      .replace("%player%", checkSenderName(sender))
                                                      .replace("%target%", targetName)
                                                      .replace("%group%", group)
                                                      .replace("%date-hour%", dataHour.format(now))
                                                      .replace("%date%", date.format(now))
                                                      .replace("%hour%", hour.format(now))
                                                      .replace("%silenced%", (silenced ? ConfigManager.getConfig().getString("Silence-Prefix") : ConfigManager.getConfig().getString("Not-Silence-Prefix"))));

                    try {

                        LogManager.logToFile(ConfigManager.getConfig().getString("Log.FileAddLog")
                                                                      .replace("%player%", checkSenderName(sender))
                                                                      .replace("%target%", targetName)
                                                                      .replace("%group%", group)
                                                                      .replace("%date-hour%", dataHour.format(now))
                                                                      .replace("%date%", date.format(now))
                                                                      .replace("%hour%", hour.format(now))
                                                                      .replace("%silenced%", String.valueOf(silenced)));
                    }catch(IOException e) {
                        e.printStackTrace();
                    }
                    //Enviando mensagem para os jogadores staffs possuidores da permissão 'lprank.see'
                    for(ProxiedPlayer staff : plugin.getProxy().getPlayers()) {
                        if(staff.hasPermission("lprank.see")) {
                            plugin.info(staff, ConfigManager.getConfig().getString("Rank.StaffAdd")
                                               .replace("%player%", checkSenderPrefix(sender))
                                               .replace("%target%", targetName)
                                               .replace("%rank%", rank.getFriendlyName()));
                        }
                    }

                    return;
                }

                //Checando se o argumento colocado pelo executor seja -s ou -silence (adiciona o cargo permanente sem avisar os staffs)
                if(args[3].equalsIgnoreCase("-silence") || args[3].equalsIgnoreCase("-s")) {
                    //Caso não possua o default ele irá receber primeiro o default para só depois poder adicionar um novo cargo.
                    if(!inheritedGroups.stream().anyMatch(g->g.getName().equals("default"))) {
                        plugin.getProxy().getPluginManager().dispatchCommand(plugin.getProxy().getConsole(), "lpb user " + targetUUID + " parent add default");
                    }
                    // Here the fourth argument is a silence flag, so the add is permanent; any
                    // later arguments, including a duration, are ignored.
                    plugin.getProxy().getPluginManager().dispatchCommand(plugin.getProxy().getConsole(), "lpb user " + targetUUID + " parent add " + group); //Adicionando o cargo necessario

                    if(target != null) { //Caso o alvo esteja online receberá a mensagem de que ele recebeu um novo cargo
                        plugin.info(target, ConfigManager.getConfig().getString("Rank.TargetAdd").replace("%rank%", rank.getFriendlyName())); //Enviando para o alvo que ele recebeu o cargo
                    }

                    // Staff are not notified in this form; only the sender gets SilenceAdd.
                    silenced = true; //Setando silenced para true já que o usuário usou o argumento
                    plugin.info(sender, ConfigManager.getConfig().getString("Rank.SilenceAdd")
                            .replace("%player%", checkSenderPrefix(sender)) //Método criado para pegar o prefixo/nome do executor
                            .replace("%target%", targetName) //Nome do alvo
                            .replace("%rank%", rank.getFriendlyName())); //Nome formatado e corrigido do cargo requisitado

                    //Criando logs
                    logs.add(ConfigManager.getConfig().getString("Log.AddLog")
                                                      .replace("%player%", checkSenderName(sender))
                                                      .replace("%target%", targetName)
                                                      .replace("%group%", group)
                                                      .replace("%date-hour%", dataHour.format(now))
                                                      .replace("%date%", date.format(now))
                                                      .replace("%hour%", hour.format(now))
                                                      .replace("%silenced%", (silenced ? ConfigManager.getConfig().getString("Silence-Prefix") : ConfigManager.getConfig().getString("Not-Silence-Prefix"))));
                    //Salvando logs em aquivos
                    try {
                        LogManager.logToFile(ConfigManager.getConfig().getString("Log.FileAddLog")
                                                                      .replace("%player%", checkSenderName(sender))
                                                                      .replace("%target%", targetName)
                                                                      .replace("%group%", group)
                                                                      .replace("%date-hour%", dataHour.format(now))
                                                                      .replace("%date%", date.format(now))
                                                                      .replace("%hour%", hour.format(now))
                                                                      .replace("%silenced%", String.valueOf(silenced)));
                    }catch(IOException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // Reached with four or five arguments whose fourth is not a silence flag, so the
                // fourth is read as a duration. With six or more such arguments the add branch
                // ends without acting and the usage message is sent.
                if(args.length == 4 | args.length == 5) { //Caso o executor queira adicionar um cargo temporario para o alvo
                    // The argument is passed to addtemp as typed. It is accepted only as numbers
                    // each followed by a unit (s, m, h, d, mo or y); otherwise the sender gets
                    // UsageAddTemp and nothing is dispatched.
                    String duration = args[3].toLowerCase(); //Pegando o tempo definido pelo executor

                    if(duration.matches("(\\d+(mo|[smhdy]))+")) {
                        //Caso o alvo não possua um default ele irá receber o default e só depois o cargo temporário
                        if(!inheritedGroups.stream().anyMatch(g->g.getName().equals("default"))) {
                            plugin.getProxy().getPluginManager().dispatchCommand(plugin.getProxy().getConsole(), "lpb user " + targetUUID + " parent add default");
                        }
                        //Adicionando o cargo temporario necessario
                        plugin.getProxy().getPluginManager().dispatchCommand(plugin.getProxy().getConsole(), "lpb user " + targetUUID + " parent addtemp " + group + " " + duration);

                        if(target != null) { //Caso o alvo esteja online receberá a mensagem de que ele recebeu o cargo
                            plugin.info(target, ConfigManager.getConfig().getString("Rank.TargetAddTemp").replace("%rank%", rank.getFriendlyName()));
                        }

                       //Não vou dispachar comando algum após isso já que já coloquei o cargo temporario para o alvo e isso é tudo que preciso

                        //A lógica abaixo formata o tempo para as mensagens e logs
                        String i = duration.replaceAll("[^-?0-9]+", ""); //Pegando apenas os números do tempo passado
                        // From here on, duration is rewritten from the raw argument, which was
                        // already dispatched, into display text for messages and logs. For
                        // example, "10m" gives i = "10" and s = "m", which selects Times.Minutes
                        // with %time% = 10; "1mo" gives i = "1" and s = "mo", which selects
                        // Times.Month.
                        String s = "";

                        //Checando através da letra/chave dentro do comando que indica o tempo que o mesmo colocou se seja s, mo, m, h, d, y e respectivamente faço algo:
                        if(duration.contains("s")) { //Caso s esteja contido
                            // The first replaceAll keeps only letters, '-' and '?'; the second
                            // collapses each run of letters into the unit letter, so "45s" yields
                            // "s".
                            s = duration.replaceAll("[^-?A-Za-z]+", "").replaceAll("[A-Za-z]+", "s"); //Atribuindo esse s a variável s
                        }else if(duration.contains("mo")) { //Caso mo esteja contido
                            // mo is tested before m because any text containing mo also contains
                            // m. s is tested first of all, so a duration holding an s is always
                            // treated as seconds.
                            s = duration.replaceAll("[^-?A-Za-z]+", "").replaceAll("[A-Za-z]+", "mo"); //Atribuindo esse mo a variável s
                        }else if(duration.contains("m")) { //Caso m esteja contido
                            s = duration.replaceAll("[^-?A-Za-z]+", "").replaceAll("[A-Za-z]+", "m"); //Atribuindo esse m a variável s
                        }else if(duration.contains("h")) { //Caso h esteja contido
                            s = duration.replaceAll("[^-?A-Za-z]+", "").replaceAll("[A-Za-z]+", "h"); //Atribuindo esse h a variável s
                        }else if(duration.contains("d")) { //Caso d esteja contido
                            s = duration.replaceAll("[^-?A-Za-z]+", "").replaceAll("[A-Za-z]+", "d"); //Atribuindo esse d a variável s
                        }else if(duration.contains("y")) { //Caso y esteja contido
                            s = duration.replaceAll("[^-?A-Za-z]+", "").replaceAll("[A-Za-z]+", "y"); //Atribuindo esse y a variável s
                        }

                        /*Explicando o cenário: O que eu fiz aqui foi minimizar mais um pouco algo que já está sendo escrito:
                         *
                         * Por exemplo: 1s, 55s, 3m, 10m, ....
                         *
                         * Vamos associar essas lógicas abaixo, então sendo assim:
                         * i = 1, 55, 3, 10 ...
                         * s = s, s, m, m ...
                         *
                         * */

                        //Sabendo disso vamos supor que voce coloque 1s ou seja 1 segundo ele irá cair no primeiro if e assim por diante.
                        if((i+s).equals("1s")) { //Caso s seja igual a segundo e o i seja 1
                            // Exactly 1 picks the singular template, and every other number falls
                            // through to the plural one for its unit, e.g. "7d" gives Times.Days
                            // with %time% = 7. A leading zero such as "01d" makes i = "01", so it
                            // takes the plural form.
                            duration = ConfigManager.getConfig().getString("Times.Second").replace("%time%", i); //Será definido a variável duration como algo "1 segundo" (receberá isso da config)
                        }else if((i+s).equals("1m")) { //Caso m seja igual a minuto e o i seja 1
                            duration = ConfigManager.getConfig().getString("Times.Minute").replace("%time%", i); //Será definido a variável duration como algo "1 minuto" (receberá isso da config)
                        }else if((i+s).equals("1h")) { //Caso h seja igual a hora e o i seja 1
                            duration = ConfigManager.getConfig().getString("Times.Hour").replace("%time%", i); //Será definido a variável duration como algo "1 hora" (receberá isso da config)
                        }else if((i+s).equals("1d")) { //Caso d seja igual a dia e o i seja 1
                            duration = ConfigManager.getConfig().getString("Times.Day").replace("%time%", i); //Será definido a variável duration como algo "1 dia" (receberá isso da config)
                        }else if((i+s).equals("1mo")) { //Caso mo seja igual a mês e o i seja 1
                            duration = ConfigManager.getConfig().getString("Times.Month").replace("%time%", i); //Será definido a variável duration como algo "1 mês" (receberá isso da config)
                        }else if((i+s).equals("1y")) { //Caso y seja igual a ano e o i seja 1
                            duration = ConfigManager.getConfig().getString("Times.Year").replace("%time%", i); //Será definido a variável duration como algo "1 ano" (receberá isso da config)
                        }else if(s.equals("s")) { //Caso s seja XX segundos
                            duration = ConfigManager.getConfig().getString("Times.Seconds").replace("%time%", i); //Será definido a variável duration como algo "XX segundos" (receberá isso da config)
                        }else if(s.equals("m")) { //Caso m seja XX minutos
                            duration = ConfigManager.getConfig().getString("Times.Minutes").replace("%time%", i); //Será definido a variável duration como algo "XX minutos" (receberá isso da config)
                        }else if(s.equals("h")) { //Caso h seja XX horas
                            duration = ConfigManager.getConfig().getString("Times.Hours").replace("%time%", i); //Será definido a variável duration como algo "XX horas" (receberá isso da config)
                        }else if(s.equals("d")) { //Caso d seja XX dias
                            duration = ConfigManager.getConfig().getString("Times.Days").replace("%time%", i); //Será definido a variável duration como algo "XX dias" (receberá isso da config)
                        }else if(s.equals("mo")) { //Caso mo seja XX meses
                            duration = ConfigManager.getConfig().getString("Times.Months").replace("%time%", i); //Será definido a variável duration como algo "XX meses" (receberá isso da config)
                        }else if(s.equals("y")) { //Caso y seja XX anos
                            duration = ConfigManager.getConfig().getString("Times.Years").replace("%time%", i); //Será definido a variável duration como algo "XX anos" (receberá isso da config)
                        }

                        // With a fifth argument nothing is broadcast; only -s or -silence there
                        // sends the sender SilenceAddTemp and sets silenced. With four arguments
                        // the staff holding lprank.see are told instead.
                        if(args.length == 5) { //Caso o tamanho do comando seja 5 então: /rank <action> <target> <rank> <time> <silence>
                            if (args[4].equalsIgnoreCase("-silence") || args[4].equalsIgnoreCase("-s")) { //Checagem de qual argumento o mesmo colocou
                                silenced = true; //Definindo silenced como verdadeira após isso


                                plugin.info(sender, ConfigManager.getConfig().getString("Rank.SilenceAddTemp")
                                                   .replace("%player%", checkSenderPrefix(sender))
                                                   .replace("%target%", targetName)
                                                   .replace("%rank%", rank.getFriendlyName())
                                                   .replace("%duration%", duration));
                            }
                        }else {
                            for(ProxiedPlayer staff : plugin.getProxy().getPlayers()) { //Percorrendo toda a lista de jogadores online
                                if(staff.hasPermission("lprank.see")) { //Checando se o jogador tem lprank.see (staff)
                                    plugin.info(staff, ConfigManager.getConfig().getString("Rank.StaffAddTemp")
                                                       .replace("%player%", checkSenderPrefix(sender))
                                                       .replace("%target%", targetName)
                                                       .replace("%rank%", rank.getFriendlyName())
                                                       .replace("%duration%", duration)); //O tempo é enviado já formatado pela config
                                }
                            }
                        }

                        //Criando logs
                        logs.add(ConfigManager.getConfig().getString("Log.AddTempLog")
                                                          .replace("%player%", checkSenderName(sender))
                                                          .replace("%target%", targetName)
                                                          .replace("%group%", group)
                                                          .replace("%date-hour%", dataHour.format(now))
                                                          .replace("%date%", date.format(now))
                                                          .replace("%hour%", hour.format(now))
                                                          .replace("%duration%", duration)
                                                          .replace("%silenced%", (silenced ? ConfigManager.getConfig().getString("Silence-Prefix") : ConfigManager.getConfig().getString("Not-Silence-Prefix"))));
                        //Salvando os logs
                        try {
                            // The file entry gets the display text built above, not the raw
                            // duration argument.
                            LogManager.logToFile(ConfigManager.getConfig().getString("Log.FileAddTempLog")
                                                                          .replace("%player%", checkSenderName(sender))
                                                                          .replace("%target%", targetName)
                                                                          .replace("%group%", group)
                                                                          .replace("%date-hour%", dataHour.format(now))
                                                                          .replace("%date%", date.format(now))
                                                                          .replace("%hour%", hour.format(now))
                                                                          .replace("%duration%", duration)
                                                                          .replace("%silenced%", String.valueOf(silenced)));

                        }catch(IOException e) {
                            e.printStackTrace();
                        }
                        return;
                    }else {
                        //Aqui abaixo eu informo ao executor como ele deve usar o comando responsavel por add um rank temporario à alguem,
                        plugin.info(sender, ConfigManager.getConfig().getString("Rank.UsageAddTemp"));
                        return;
                    }
                }
            }

            if(args[0].equalsIgnoreCase("remove")) {
                // Only groups the snapshot shows the target inheriting can be removed. This runs
                // before the blocked-rank check, so a blocked rank the target lacks gets
                // DoesntHave rather than CantRemove.
                if(!inheritedGroups.stream().anyMatch(g->g.getName().equals(group))) {
                    // Messages to the sender use the target's display name, while staff messages
                    // and logs use the plain name.
                    plugin.info(sender, ConfigManager.getConfig().getString("Rank.DoesntHave").replace("%target%", targetPlayer.getDisplayName()).replace("%rank%", rank.getFriendlyName()));
                    return;
                }
                if(!sender.hasPermission("bypass.actionrank")) {
                   for(String list : ConfigManager.getConfig().getStringList("Cant-Be-Action-Ranks")) {
                        Group notRemovedRank = api.getGroupManager().getGroup(list);
                        if(notRemovedRank != null) {
                            if (args[2].equalsIgnoreCase(notRemovedRank.getName())) {
                                plugin.info(sender, ConfigManager.getConfig().getString("Rank.CantRemove").replace("%rank%", notRemovedRank.getFriendlyName()));
                                return;
                            }
                        }
                   }
                }

                if(!inheritedGroups.stream().anyMatch(g->g.getName().equals("default"))) {
                    // As in the other actions, default is added before the group is removed.
                    plugin.getProxy().getPluginManager().dispatchCommand(plugin.getProxy().getConsole(), "lpb user " + targetUUID + " parent add default");
                }

                plugin.getProxy().getPluginManager().dispatchCommand(plugin.getProxy().getConsole(), "lpb user " + targetUUID + " parent remove " + group);

                if(target != null) {
                    plugin.info(target, ConfigManager.getConfig().getString("Rank.TargetRemove").replace("%rank%", rank.getFriendlyName()));
                }

                // This tests the same snapshot as the check at the top of this branch, which
                // already returned when the group was missing. So here it always holds, and
                // removetemp is always dispatched after remove, clearing a temporary membership of
                // the group as well as a permanent one.
                if(inheritedGroups.stream().anyMatch(g->g.getName().equals(group))) { //Caso o alvo possua esse group(rank)
                    plugin.getProxy().getPluginManager().dispatchCommand(plugin.getProxy().getConsole(), "lpb user " + targetUUID + " parent removetemp " + group); //Será removido através de um comando temporário como esse "/lpb user <user> parent removetemp <parent>"
                }
                // Same rule as set: exactly four arguments skip the staff broadcast, and only -s
                // or -silence sends SilenceRemove to the sender.
                if(args.length == 4) {
                    if (args[3].equalsIgnoreCase("-silence") || args[3].equalsIgnoreCase("-s")) {
                        silenced = true;
                        plugin.info(sender, ConfigManager.getConfig().getString("Rank.SilenceRemove")
                                          .replace("%player%", checkSenderPrefix(sender))
                                          .replace("%target%", targetName)
                                          .replace("%rank%", rank.getFriendlyName()));
                    }
                }else {
                    for(ProxiedPlayer staff : plugin.getProxy().getPlayers()) {
                        if(staff.hasPermission("lprank.see")) {
                            plugin.info(staff, ConfigManager.getConfig().getString("Rank.StaffRemove")
                                               .replace("%player%", checkSenderPrefix(sender))
                                               .replace("%target%", targetName)
                                               .replace("%rank%", rank.getFriendlyName()));
                        }
                    }
                }

                logs.add(ConfigManager.getConfig().getString("Log.RemoveLog")
                                                  .replace("%player%", checkSenderName(sender))
                                                  .replace("%target%", targetName)
                                                  .replace("%group%", group)
                                                  .replace("%date-hour%", dataHour.format(now))
                                                  .replace("%date%", date.format(now))
                                                  .replace("%hour%", hour.format(now))
                                                  .replace("%silenced%", (silenced ? ConfigManager.getConfig().getString("Silence-Prefix") : ConfigManager.getConfig().getString("Not-Silence-Prefix"))));

                try {
                    LogManager.logToFile(ConfigManager.getConfig().getString("Log.FileRemoveLog")
                                                                  .replace("%player%", checkSenderName(sender))
                                                                  .replace("%target%", targetName)
                                                                  .replace("%group%", group)
                                                                  .replace("%date-hour%", dataHour.format(now))
                                                                  .replace("%date%", date.format(now))
                                                                  .replace("%hour%", hour.format(now))
                                                                  .replace("%silenced%", String.valueOf(silenced)));
                }catch(IOException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        plugin.info(sender, ConfigManager.getConfig().getString("Rank.Usage"));
    }

    /**
     * Suggestions depend on how many words were typed, and the last element of args is the word
     * being completed. Results go into a HashSet, so duplicates collapse and their order is not
     * fixed.
     */
    @Override
    public Iterable<String> onTabComplete(CommandSender sender, String[] args) {

        // No suggestions before the first word or beyond the fifth, matching the most arguments
        // execute reads.
        if (args.length > 5 || args.length == 0) {
            return ImmutableSet.of();
        }

        LuckPerms api = LuckPermsProvider.get();
        Set<String> arguments = new HashSet<>();

        if (args.length == 1) {
            String search = args[0].toLowerCase(); //Pegar o argumento a ser pesquisado

            if("set".startsWith(search)) arguments.add("set");
            if("add".startsWith(search)) arguments.add("add");
            if("remove".startsWith(search)) arguments.add("remove");

        } else if (args.length == 2) {
            if(args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("remove")) {
                String search = args[1].toLowerCase();

                for(ProxiedPlayer players : plugin.getProxy().getPlayers()) { //Pegar todos os jogadores online
                    if(players.getName().toLowerCase().startsWith(search)) { //Verificar se o nome do jogador começa com o argumento procurado
                        arguments.add(players.getName()); //Se sim, adiciona o jogador na lista de autocomplete
                    }
                }
            }
        } else if (args.length == 3) {
            if(args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("remove")) {
                String search = args[2].toLowerCase();

                UUID targetUUID = PlayerManager.getUniqueId(args[1]);

                // For a name that resolves to no UUID, every loaded group not hidden by
                // Removed-Tab-Completion-Ranks is offered, whatever the action, and default is not
                // put back on this path.
                if (targetUUID == null) { //Caso não tenha o alvo ele adicionará todos os rank como tab completion
                    for (Group group : api.getGroupManager().getLoadedGroups()) {
                        // The hidden list is matched against the lowercased group name, so entries
                        // there take effect only when written in lowercase.
                        if (!ConfigManager.getConfig().getStringList("Removed-Tab-Completion-Ranks").contains(group.getName().toLowerCase())) {
                            if (group.getName().toLowerCase().startsWith(search)) arguments.add(group.getName());
                        }
                    }

                    return arguments; //Retornando os rank
                }

                // For a known player, add offers groups the target does not inherit, remove offers
                // the ones it does, and set offers all.
                Player targetPlayer = new PlayerManager(targetUUID);
                User targetUser = targetPlayer.getLuckPermsUser();
                Collection<Group> inheritedGroups = targetUser.getInheritedGroups(targetUser.getQueryOptions());

                if(args[0].equalsIgnoreCase("set")) {
                    for(Group group : api.getGroupManager().getLoadedGroups()) {
                        if(group.getName().toLowerCase().startsWith(search)) arguments.add(group.getName());
                    }
                }else if(args[0].equalsIgnoreCase("add")) {
                    for(Group group : api.getGroupManager().getLoadedGroups()) {
                        if(!inheritedGroups.contains(group)) {
                            if (group.getName().toLowerCase().startsWith(search)) arguments.add(group.getName());
                        }
                    }
                } else if(args[0].equalsIgnoreCase("remove")) {
                    for (Group group : api.getGroupManager().getLoadedGroups()) {
                        if(inheritedGroups.contains(group)) {
                            if (group.getName().toLowerCase().startsWith(search)) arguments.add(group.getName());
                        }
                    }
                }
                // Hidden ranks are dropped after the per-action suggestions are built. For set
                // only, default is put back even when hidden, provided it matches the typed
                // prefix.
                for(Group group : api.getGroupManager().getLoadedGroups()) {
                    if(ConfigManager.getConfig().getStringList("Removed-Tab-Completion-Ranks").contains(group.getName().toLowerCase())) {
                        arguments.remove(group.getName());
                        if(args[0].equalsIgnoreCase("set") && group.getName().equals("default") && "default".startsWith(search)) {
                            arguments.add("default");
                        }
                    }
                }
            }
        } else if (args.length == 4) {
            if(args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("remove")) {
                String search = args[3].toLowerCase();
                if(args[0].equalsIgnoreCase("add")) {
                    // Addtemp-Tab-Completion supplies sample durations for add only, while
                    // -silence is offered in the fourth position for every action.
                    for(String list : ConfigManager.getConfig().getStringList("Addtemp-Tab-Completion")) {
                        if(list.toLowerCase().startsWith(search)) arguments.add(list);
                    }
                }
                if("-silence".startsWith(search)) arguments.add("-silence");
            }
        } else { // Se for 5 pode adicionar só o silence
            // A fifth word is only read by add's temporary form, so only add gets a suggestion
            // here.
            if(args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("remove")) {
                String search = args[4].toLowerCase();

                if(args[0].equalsIgnoreCase("add")) {
                    if("-silence".startsWith(search)) arguments.add("-silence");
                }
            }
        }

        return arguments;
    }

}
