package br.com.galrivik.util;

import br.com.galrivik.model.Produto;
import br.com.galrivik.model.nfe.Cest;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

/**
 * Assigns CEST codes to products by matching their NCM against the prefixes linked to each CEST.
 * Ties are broken by keywords in the description.
 */
public class AuditoriaFiscalProdutoService {

    /**
     * Classe para armazenar os resultados da auditoria fiscal de CEST.
     */
    public static class ResultadoAuditoriaCest {
        private int totalAnalisados;
        private int totalAtualizados;
        private int totalJaCorretos;
        private int totalSemNcm;
        private int totalNaoSujeitosSt;
        private final List<ItemAuditoria> itensAlterados = new ArrayList<>();
        private final List<ItemAuditoria> itensAmbiguos = new ArrayList<>();

        public int getTotalAnalisados() { return totalAnalisados; }
        public int getTotalAtualizados() { return totalAtualizados; }
        public int getTotalJaCorretos() { return totalJaCorretos; }
        public int getTotalSemNcm() { return totalSemNcm; }
        public int getTotalNaoSujeitosSt() { return totalNaoSujeitosSt; }
        public List<ItemAuditoria> getItensAlterados() { return itensAlterados; }
        public List<ItemAuditoria> getItensAmbiguos() { return itensAmbiguos; }

        public String gerarResumoTexto() {
            return String.format(
                "Auditoria Fiscal CEST Concluída:\n" +
                "• Produtos analisados: %d\n" +
                "• CESTs atualizados/corrigidos: %d\n" +
                "• Produtos já com CEST correto: %d\n" +
                "• Produtos sem NCM cadastrada: %d\n" +
                "• Produtos sem CEST vinculado (não sujeitos): %d\n" +
                "• Produtos com múltiplos CESTs (revisão manual): %d",
                totalAnalisados, totalAtualizados, totalJaCorretos, totalSemNcm, totalNaoSujeitosSt, itensAmbiguos.size()
            );
        }
    }

    /**
     * Item de auditoria por produto.
     */
    public static class ItemAuditoria {
        private final Long produtoId;
        private final String codigoProduto;
        private final String nomeProduto;
        private final String codNcm;
        private final String cestAnterior;
        private final String cestNovo;
        private final String observacao;

        public ItemAuditoria(Produto p, String codNcm, String cestAnterior, String cestNovo, String observacao) {
            this.produtoId = p.getId();
            this.codigoProduto = p.getCodigo();
            this.nomeProduto = p.getNome();
            this.codNcm = codNcm;
            this.cestAnterior = cestAnterior;
            this.cestNovo = cestNovo;
            this.observacao = observacao;
        }

        public Long getProdutoId() { return produtoId; }
        public String getCodigoProduto() { return codigoProduto; }
        public String getNomeProduto() { return nomeProduto; }
        public String getCodNcm() { return codNcm; }
        public String getCestAnterior() { return cestAnterior; }
        public String getCestNovo() { return cestNovo; }
        public String getObservacao() { return observacao; }
    }

    /**
     * Realiza a auditoria de todos os produtos ativos (ou de uma empresa específica) e corrige os códigos CEST
     * automaticamente com base no relacionamento com o NCM.
     *
     * O algoritmo resolve ambiguidades (vários CESTs para a mesma NCM) pesquisando palavras-chave
     * contidas no nome e nos detalhes do produto.
     *
     * @param empresaId ID da empresa (can be null para rodar em todas)
     * @param sobrescreverExistente se true, substitui o CEST existente caso seja diferente do sugerido
     * @param simularApenas se true, não salva a alteração no banco e faz rollback no final
     * @return relatório de auditoria
     */
    public ResultadoAuditoriaCest auditarProdutos(Long empresaId, boolean sobrescreverExistente, boolean simularApenas) {
        // The whole run uses one session and one transaction. Any failure rolls back every update
        // made so far.
        ResultadoAuditoriaCest resultado = new ResultadoAuditoriaCest();
        Session session = HibernateUtilLocal.getSessionFactory().openSession();
        Transaction tx = null;
    
        try {
            tx = session.beginTransaction();
    
            // 1. Carregar todos os CESTs da base de dados em cache em memória
            List<Cest> todosCests = session.createQuery("FROM Cest", Cest.class).getResultList();
    
            // 2. Carregar produtos ativos com filtro de empresa
            StringBuilder hql = new StringBuilder("SELECT DISTINCT p FROM Produto p LEFT JOIN FETCH p.ncm LEFT JOIN FETCH p.cest WHERE (p.ativo = true OR p.ativo IS NULL) ");
            if (empresaId != null) {
                hql.append("AND p.empresa.id = :empresaId ");
            }
            hql.append("ORDER BY p.nome");
            Query<Produto> query = session.createQuery(hql.toString(), Produto.class);
            if (empresaId != null) {
                query.setParameter("empresaId", empresaId);
            }
            List<Produto> produtos = query.getResultList();
            // Every loaded product is counted before any filtering. Each one then ends in exactly
            // one of the other totals or is skipped.
            resultado.totalAnalisados = produtos.size();
    
            int contadorBatch = 0;
            for (Produto produto : produtos) {
                String codNcm = extrairCodigoNcm(produto);
                // An NCM that does not have exactly 8 digits after cleaning is counted as missing.
                if (codNcm == null || codNcm.length() != 8) {
                    resultado.totalSemNcm++;
                    continue;
                }
    
                // 3. Buscar todos os CESTs que se encaixam nesta NCM de 8 dígitos (match por prefixos)
                List<Cest> candidatos = buscarCestsMaisEspecificos(codNcm, todosCests);
                if (candidatos.isEmpty()) {
                    resultado.totalNaoSujeitosSt++;
                    continue;
                }
    
                // 4. Se houver mais de um candidato, desempatar comparando as palavras-chave
                // com a descrição do produto (nome + detalhes)
                Cest cestEscolhido = null;
                boolean houveAmbiguidade = false;
    
                if (candidatos.size() == 1) {
                    cestEscolhido = candidatos.get(0);
                } else {
                    cestEscolhido = desempatarPorDescricaoProduto(produto, candidatos);
                    if (cestEscolhido == null) {
                        houveAmbiguidade = true;
                        // Como fallback se ainda não houver certeza, selecionar o que já está vinculado ou o primeiro
                        cestEscolhido = manterAtualSeValidoOuPrimeiro(produto.getCest(), candidatos);
                    }
                }
    
                // 5. Comparar e Atualizar
                String cestAtualCod = produto.getCest() != null ? produto.getCest().getCod_cest() : null;
                String cestNovoCod = cestEscolhido.getCod_cest();
    
                // An ambiguous product is also counted in the totals below, so it can appear in
                // both itensAmbiguos and itensAlterados.
                if (houveAmbiguidade) {
                    String opcoes = candidatos.stream().map(Cest::getCod_cest).collect(Collectors.joining(", "));
                    resultado.itensAmbiguos.add(new ItemAuditoria(produto, codNcm, cestAtualCod, cestNovoCod,
                        "Múltiplos CESTs para a NCM (" + opcoes + "). Sugerido: " + cestNovoCod));
                }
    
                if (cestAtualCod != null && cestAtualCod.equals(cestNovoCod)) {
                    resultado.totalJaCorretos++;
                } else if (cestAtualCod == null || sobrescreverExistente) {
                    // In simulation the product is left untouched, but it is still counted and
                    // listed as updated, so the report shows what would change.
                    if (!simularApenas) {
                        produto.setCest(cestEscolhido);
    
                        // Marca o produto como pendente de sincronização
                        produto.setSinc(false);
    
                        // Products only come from this session's query, so reattaching them is
                        // enough to persist the new CEST and the sinc flag.
                        session.update(produto);
                        contadorBatch++;
                        
                        // Every 100 updated products, pending changes are flushed and the session
                        // cache is emptied to keep memory bounded. Products handled later are
                        // reattached by update.
                        if (contadorBatch % 100 == 0) {
                            session.flush();
                            session.clear();
                        }
                    }
                    resultado.totalAtualizados++;
                    resultado.itensAlterados.add(new ItemAuditoria(produto, codNcm, cestAtualCod, cestNovoCod, 
                        cestAtualCod == null ? "CEST preenchido automaticamente" : "CEST corrigido de " + cestAtualCod + " para " + cestNovoCod));
                } else {
                    // Já possui outro CEST e sobrescritura desabilitada: fica como está, sem ser
                    // contado como correto
                }
            }
    
            // In simulation nothing was changed in this session, and rolling back keeps the run
            // read-only.
            if (simularApenas) {
                tx.rollback();
            } else {
                tx.commit();
            }
    
        } catch (Exception e) {
            // Rolling back only an active transaction avoids a second error when the failure came
            // from commit itself.
            if (tx != null && tx.isActive()) {
                tx.rollback();
            }
            throw new RuntimeException("Erro ao executar auditoria fiscal de CEST: " + e.getMessage(), e);
        } finally {
            session.close();
        }
    
        return resultado;
    }

    /**
     * Extrai o código NCM do produto (tenta pelo relacionamento com Ncm primeiro, senão pelo campo string legado).
     */
    private String extrairCodigoNcm(Produto produto) {
        if (produto.getNcm() != null && produto.getNcm().getCod_ncm() != null) {
            // Non-digits are stripped, so "2203.00.00" becomes "22030000".
            return produto.getNcm().getCod_ncm().replaceAll("[^0-9]", "");
        }
        // The legacy text field is used only when there is no Ncm relation or its code is null.
        if (produto.getNcmMigracao() != null && !produto.getNcmMigracao().trim().isEmpty()) {
            return produto.getNcmMigracao().replaceAll("[^0-9]", "");
        }
        return null;
    }

    /**
     * Busca as entradas de CEST cujo NCM vinculado melhor corresponde ao NCM de 8 dígitos do produto.
     * Compara os prefixos de NCM de cada CEST (com pelo menos 4 dígitos) com o código de 8 dígitos do produto
     * e mantém apenas os de maior correspondência.
     */
    private List<Cest> buscarCestsMaisEspecificos(String codNcm8, List<Cest> todosCests) {
        // Starting at 0 lets any valid prefix of 4 or more digits become the first best match.
        int melhorTamanhoMatch = 0;
        List<Cest> melhoresCandidatos = new ArrayList<>();

        for (Cest cest : todosCests) {
            if (cest.getCod_ncm() == null || cest.getCod_cest() == null || "REVOGADO".equalsIgnoreCase(cest.getDescricao())) {
                continue;
            }

            // Suporta string com múltiplos NCMs vinculados por espaço
            String[] tokensNcm = cest.getCod_ncm().trim().split("\\s+");
            for (String token : tokensNcm) {
                String prefixoLimpo = token.replaceAll("[^0-9]", "");
                // Prefixes with fewer than 4 digits are too generic to decide a CEST.
                if (prefixoLimpo.length() < 4) continue; // Ignora vinculações muito genéricas (menores que 4 dígitos)
                // These three all-digit NCM codes are treated as special markers rather than real
                // prefixes, so they never match a product.
                if (prefixoLimpo.equals("00000000") || prefixoLimpo.equals("00000001") || prefixoLimpo.equals("00000002")) {
                    continue; // Códigos especiais ignorados
                }

                // Se o NCM de 8 dígitos do produto começa com este prefixo ou é exatamente igual
                if (codNcm8.startsWith(prefixoLimpo)) {
                    int tamanho = prefixoLimpo.length();
                    // Only the longest matching prefix survives. For NCM 22030000, a CEST linked
                    // to "2203" is dropped once another CEST linked to "22030000" matches, because
                    // 8 beats 4.
                    if (tamanho > melhorTamanhoMatch) {
                        melhorTamanhoMatch = tamanho;
                        melhoresCandidatos.clear();
                        melhoresCandidatos.add(cest);
                    } else if (tamanho == melhorTamanhoMatch && !melhoresCandidatos.contains(cest)) {
                        melhoresCandidatos.add(cest);
                    }
                }
            }
        }

        // Se houver múltiplos candidatos com o mesmo tamanho de match, remover CESTs residuais genéricos
        // (que terminam em 99900) se houver opções mais específicas.
        if (melhoresCandidatos.size() > 1) {
            List<Cest> semResiduais = melhoresCandidatos.stream()
                .filter(c -> !c.getCod_cest().endsWith("99900"))
                .collect(Collectors.toList());
            if (!semResiduais.isEmpty()) {
                return semResiduais;
            }
        }

        return melhoresCandidatos;
    }

    /**
     * Tenta desempatar e achar o CEST correto baseado na correspondência entre as palavras-chave
     * presentes no nome/detalhes do Produto local e na descrição do CEST.
     */
    private Cest desempatarPorDescricaoProduto(Produto produto, List<Cest> candidatos) {
        // Normalizar a descrição do produto (caixa alta, sem acentos para facilitar a comparação)
        String textoProduto = normalizarTexto(
            (produto.getNome() != null ? produto.getNome() : "") + " " +
            (produto.getDetalhes() != null ? produto.getDetalhes() : "")
        );

        // Lista de palavras-chave usadas para diferenciar as descrições de CEST
        String[] palavrasChave = {
            "LATA", "PET", "VIDRO", "RETORN\\w*", "DESCART\\w*", "BARRIL", "ALUMINIO",
            "SEM ALCOOL", "ZERO ALCOOL", "S10", "PREMIUM", "BOTIJAO", "13 KG",
            "FOLHA SIMPLES", "FOLHA DUPLA", "FOLHA TRIPLA", "INFANTIL", "ADULTO",
            "BRANCO", "AO LEITE", "PO", "LIQUIDO", "SPLIT", "PORTA A PORTA"
        };

        Cest melhorCest = null;
        int maiorPontuacao = 0;

        for (Cest cest : candidatos) {
            String descCest = normalizarTexto(cest.getDescricao());
            int pontos = 0;

            for (String chave : palavrasChave) {
                // Só palavras inteiras contam: "PO" não casa com "POTE", nem "PET" com "PETISCO"
                Pattern palavra = Pattern.compile("\\b" + chave + "\\b");
                if (palavra.matcher(textoProduto).find() && palavra.matcher(descCest).find()) {
                    pontos += 2; // Bônus forte para palavras-chaves compartilhadas
                }
            }

            // Each keyword found in both texts adds 2 points. A later candidate that ties the best
            // positive score clears the choice, and a still higher score restores it. Scores 4, 4
            // give null; scores 4, 4, 6 give the third candidate.
            if (pontos > maiorPontuacao) {
                maiorPontuacao = pontos;
                melhorCest = cest;
            } else if (pontos == maiorPontuacao && pontos > 0) {
                // Empate nas palavras-chave, não resolveu
                melhorCest = null; 
            }
        }

        // When no keyword matched anything, null is returned so the caller falls back.
        return maiorPontuacao > 0 ? melhorCest : null;
    }

    private Cest manterAtualSeValidoOuPrimeiro(Cest atual, List<Cest> candidatos) {
        if (atual != null) {
            for (Cest c : candidatos) {
                // Candidates are compared by code, not by identity, because the product's current
                // Cest may be a different entity instance.
                if (c.getCod_cest().equals(atual.getCod_cest())) {
                    return c;
                }
            }
        }
        // Ordenar por código de CEST de modo que a escolha seja sempre estável
        candidatos.sort(Comparator.comparing(Cest::getCod_cest));
        return candidatos.get(0);
    }

    private String normalizarTexto(String texto) {
        // Null text becomes empty, so no keyword can match it.
        if (texto == null) return "";
        // NFD followed by removing combining marks turns "Alumínio" into "ALUMINIO", matching the
        // unaccented upper-case keywords. Locale.ROOT keeps upper-casing independent of the
        // default locale.
        return Normalizer.normalize(texto, Normalizer.Form.NFD)
            .replaceAll("\\p{M}", "")
            .toUpperCase(Locale.ROOT);
    }

    public ItemAuditoria auditarProduto(Produto produto, boolean sobrescreverExistente, boolean salvarNoBanco) {
        if (produto == null) {
            throw new IllegalArgumentException("O produto informado para auditoria não pode ser nulo.");
        }
        
        Session session = HibernateUtilLocal.getSessionFactory().openSession();
        Transaction tx = null;
        try {
            tx = session.beginTransaction();
            // 1. Carregar tabela de CESTs para desempate dinâmico
            List<Cest> todosCests = session.createQuery("FROM Cest", Cest.class).getResultList();
    
            // 2. Processar o produto individual
            ItemAuditoria resultado = processarProdutoIndividual(produto, todosCests, sobrescreverExistente);
    
            // processarProdutoIndividual has already changed the passed product's CEST and sinc.
            // Here that change is persisted only when requested and the product has an id.
            if (salvarNoBanco && produto.getId() != null) {
                session.update(produto);
            }
            tx.commit();
            return resultado;
        } catch (Exception e) {
            if (tx != null && tx.isActive()) {
                tx.rollback();
            }
            throw new RuntimeException("Erro ao auditar CEST do produto [" + produto.getNome() + "]: " + e.getMessage(), e);
        } finally {
            session.close();
        }
    }
    
    /**
     * Overwrites an existing CEST in memory but saves nothing to the database.
     */
    public ItemAuditoria auditarProduto(Produto produto) {
        return auditarProduto(produto, true, false);
    }

    /**
     * Lógica compartilhada de auditoria de um produto.
     */
    private ItemAuditoria processarProdutoIndividual(Produto produto, List<Cest> todosCests, boolean sobrescreverExistente) {
        String codNcm = extrairCodigoNcm(produto);
        String cestAtualCod = produto.getCest() != null ? produto.getCest().getCod_cest() : null;

        if (codNcm == null || codNcm.length() != 8) {
            // When nothing is decided, the new code repeats the current one.
            return new ItemAuditoria(produto, codNcm, cestAtualCod, cestAtualCod, "Produto sem NCM válida de 8 dígitos.");
        }

        List<Cest> candidatos = buscarCestsMaisEspecificos(codNcm, todosCests);
        if (candidatos.isEmpty()) {
            return new ItemAuditoria(produto, codNcm, cestAtualCod, cestAtualCod, "NCM não sujeita a CEST / Substituição Tributária.");
        }

        boolean houveAmbiguidade = false;
        Cest cestEscolhido;
        if (candidatos.size() == 1) {
            cestEscolhido = candidatos.get(0);
        } else {
            cestEscolhido = desempatarPorDescricaoProduto(produto, candidatos);
            if (cestEscolhido == null) {
                houveAmbiguidade = true;
                cestEscolhido = manterAtualSeValidoOuPrimeiro(produto.getCest(), candidatos);
            }
        }

        String cestNovoCod = cestEscolhido.getCod_cest();
        if (cestAtualCod != null && cestAtualCod.equals(cestNovoCod)) {
            return new ItemAuditoria(produto, codNcm, cestAtualCod, cestNovoCod, "CEST já está correto.");
        }

        if (cestAtualCod == null || sobrescreverExistente) {
            produto.setCest(cestEscolhido);
            produto.setSinc(false); // Marca o produto como pendente de sincronização
            String obs = cestAtualCod == null ? "CEST preenchido automaticamente: " + cestNovoCod : "CEST corrigido de " + cestAtualCod + " para " + cestNovoCod;
            if (houveAmbiguidade) {
                String opcoes = candidatos.stream().map(Cest::getCod_cest).collect(Collectors.joining(", "));
                obs += " (Atenção: múltiplos CESTs para a NCM: " + opcoes + ")";
            }
            return new ItemAuditoria(produto, codNcm, cestAtualCod, cestNovoCod, obs);
        }

        // The current code is reported as both old and new, because nothing was changed.
        return new ItemAuditoria(produto, codNcm, cestAtualCod, cestAtualCod, "CEST mantido (sobrescrita desabilitada).");
    }
}
